package com.mx.garralia.multiwindow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mx.braretro.ClientViewGroup;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.multiwindow.baseui.DeckChildView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchMwTest {
    static void idle(long ms) {
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(5); } catch (InterruptedException e) { }
        }
    }

    static void cards(View v, ArrayList<DeckChildView<?>> out) {
        if (v instanceof DeckChildView) out.add((DeckChildView<?>) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) cards(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void scratch() {
        final MxBrowserActivity a = Robolectric.buildActivity(MxBrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/one"))).setup().get();
        idle(200);
        a.onNewIntent(new Intent("com.mx.garralia.OPEN_IN_NEW", Uri.parse("http://127.0.0.1/two")));
        a.onNewIntent(new Intent("com.mx.garralia.OPEN_IN_NEW", Uri.parse("http://127.0.0.1/three")));
        System.out.println("groups " + a.getViewManager().getGroupCount());
        final MultiWindowController c = new MultiWindowController(a, a.getViewManager());
        final String[] log = {""};
        c.setListener(new WindowListener() {
            public void onNewWindow() { log[0] += "new;"; }
            public void onSelectWindow(ClientViewGroup g) { log[0] += "sel " + a.getViewManager().indexOfGroup(g) + ";"; }
            public void onCloseWindow(ClientViewGroup g, boolean last) { log[0] += "close " + last + ";"; a.getViewManager().removeGroup(a.getViewManager().indexOfGroup(g), true);}
            public void onCloseAll() { log[0] += "all;"; }
            public void onHide() { log[0] += "hide;"; }
        });
        idle(300);
        c.setCurrentHashCode(a.getViewManager().getActiveGroup().hashCode());
        c.show();
        idle(1500);
        ArrayList<DeckChildView<?>> list = new ArrayList<>();
        cards(c.container, list);
        System.out.println("cards " + list.size() + " showing " + c.isShowing() + " deck " + c.deckView.getWidth() + "x" + c.deckView.getHeight());
        for (DeckChildView<?> d : list) {
            ArrayList<String> texts = new ArrayList<>();
            System.out.println(" card " + d.getKey() + " y=" + d.getTranslationY() + " " + d.getWidth() + "x" + d.getHeight() + " title=" + ((TextView) ((ViewGroup) d.findViewById(com.mx.garralia.R.id.deck_child_header)).getChildAt(0)).getText());
        }
        list.get(1).performClick();
        idle(1000);
        System.out.println("log " + log[0] + " container " + c.container + " active " + a.getViewManager().getActiveGroupIndex());
        c.show();
        idle(1500);
        list.clear();
        cards(c.container, list);
        System.out.println("again cards " + list.size());
        ((ViewGroup) list.get(0).findViewById(com.mx.garralia.R.id.deck_child_header)).getChildAt(1).performClick();
        idle(1500);
        System.out.println("log " + log[0] + " groups " + a.getViewManager().getGroupCount());
        list.clear();
        cards(c.container, list);
        System.out.println("after close cards " + list.size());
    }
}
