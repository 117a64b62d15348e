/*
 * Exercises core background helpers under Robolectric: LocalBroadcaster delivery by action on the
 * main thread, TaskScheduler running BackgroundTask subclasses whichever work method they
 * override, and the XML path from ResourceParser and StreamLoadTask to XmlStreamHandler and
 * XmlParseCallback. Posted deliveries and finish messages run only when the test idles the main
 * looper through its shadow, so each test drains it by hand before asserting.
 */
package com.mx.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mx.braretro.loader.XmlParseCallback;
import com.mx.braretro.resource.ResourceParser;
import com.mx.braretro.xml.XmlStreamHandler;
import com.mx.garralia.tasks.StreamLoadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreTasksTest {

    /**
     * Records each action received as action@true or action@false, by whether it ran on the main
     * looper, and keeps the last context so the test can see that one was passed.
     */
    static class Recorder implements ActionReceiver {
        final List<String> got = new ArrayList<String>();
        Context context;

        @Override
        public void onReceiveAction(Context context, Intent intent) {
            this.context = context;
            got.add(intent.getAction() + "@" + (Looper.myLooper() == Looper.getMainLooper()));
        }
    }

    @Test
    public void broadcasterDeliversByActionOnMainThreadUntilUnregistered() throws Exception {
        LocalBroadcaster broadcaster = LocalBroadcaster.getInstance();
        Recorder skin = new Recorder();
        Recorder res = new Recorder();
        // register and registerReceiver both subscribe a receiver to a single action.
        broadcaster.register("com.mx.action.skin.changed", skin);
        broadcaster.registerReceiver("com.mx.garralia.RES_DOWNLOAD", res);

        // Sent on the main thread, the action is delivered at once, with no idling.
        broadcaster.sendAction(new Intent("com.mx.action.skin.changed"));
        assertEquals("[com.mx.action.skin.changed@true]", skin.got.toString());
        assertNotNull(skin.context);

        // sent from a worker thread (as ServerConfigHandler does): delivered on the main thread
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                LocalBroadcaster.getInstance().sendAction(new Intent("com.mx.garralia.RES_DOWNLOAD"));
            }
        });
        worker.start();
        worker.join();
        // Nothing arrives until the main looper is idled, because the send from the worker thread
        // posts the delivery to it.
        assertEquals(0, res.got.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[com.mx.garralia.RES_DOWNLOAD@true]", res.got.toString());
        // skin still has one entry, so the resource action reached only its own receiver.
        assertEquals(1, skin.got.size());

        broadcaster.unregister(skin);
        // After unregister the skin action adds nothing, even once the looper is idled.
        broadcaster.sendBroadcast(new Intent("com.mx.action.skin.changed"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, skin.got.size());
    }

    @Test
    public void scheduledTaskRunsItsWorkUnderAnyNameAndNotifiesItsHandler() throws Exception {
        final List<Integer> events = new ArrayList<Integer>();
        // Records the what value of each finish message, run on the main looper.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what);
            }
        };
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        TaskScheduler scheduler = TaskScheduler.getInstance();
        // Four scheduler entry points and four overridden work methods; each task runs whichever
        // one it overrides and sends its what value to the handler when done.
        scheduler.schedule(new BackgroundTask(handler, 0x800003) {
            @Override
            protected void execute() { ran.add("execute"); }
        });
        scheduler.execute(new BackgroundTask(handler, 0x800028) {
            @Override
            protected void doInBackground() { ran.add("doInBackground"); }
        });
        scheduler.post(new BackgroundTask(handler, 0x800027) {
            @Override
            protected void doWork() { ran.add("doWork"); }
        });
        BackgroundTask silent = new BackgroundTask(handler, 0x80001d) {
            @Override
            protected void onExecute() { ran.add("onExecute"); }
        };
        // With notifyOnFinish off, the fourth task runs but sends no message, so three events are
        // expected against four runs.
        silent.notifyOnFinish = false;
        scheduler.submit(silent);
        // Up to 500 rounds of a 10 ms sleep and an idle, until three events and four runs are
        // seen; sorting then removes the order in which the threads happened to finish.
        for (int i = 0; i < 500 && (events.size() < 3 || ran.size() < 4); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Collections.sort(ran);
        assertEquals("[doInBackground, doWork, execute, onExecute]", ran.toString());
        Collections.sort(events);
        assertEquals(Arrays.asList(0x800003, 0x800027, 0x800028), events);
    }

    @Test
    public void xmlHandlersGetElementTreesAndTheWholeDocument() throws Exception {
        // A resource element holding x, whose text is a and whose child is b, and a version
        // element holding y.
        String xml = "<config><resource><x name=\"quickdial\" version=\"2\">a<b/></x></resource>"
                + "<version><y name=\"browser\"/></version></config>";
        final List<String> seen = new ArrayList<String>();
        XmlStreamHandler handler = new XmlStreamHandler() {
            @Override
            public void onXmlEvent(XmlPullParser parser, int event) {
                if (event == XmlPullParser.START_TAG) {
                    if ("resource".equals(parser.getName())) {
                        // parseDocument builds a DOM from the current resource tag and consumes
                        // its subtree; joining x's name, version, text and last child's name gives
                        // quickdial2ab.
                        Element x = (Element) parseDocument(parser).getDocumentElement().getFirstChild();
                        seen.add(x.getAttribute("name") + x.getAttribute("version") + x.getTextContent()
                                + x.getLastChild().getNodeName());
                    } else {
                        seen.add(parser.getName());
                    }
                }
            }
        };
        new ResourceParser(handler).parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        // the element's subtree is consumed by parseDocument; parsing goes on after it
        assertEquals("[config, quickdial2ab, version, y]", seen.toString());

        // as UserAgentManager loads its site list: a file parsed by StreamLoadTask into one DOM
        File file = File.createTempFile("special_ua", ".xml");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write(xml.getBytes("UTF-8"));
        out.close();
        final Document[] doc = new Document[1];
        com.mx.braretro.loader.ResourceListener callback = new XmlParseCallback() {
            @Override
            public void onDocumentParsed(Document document) {
                // Fails on a second callback, so the document must be delivered once.
                assertSame(null, doc[0]);
                doc[0] = document;
            }
        };
        // run is called on this thread, so the callback has fired before the asserts below.
        new StreamLoadTask(RuntimeEnvironment.getApplication(), file.getPath(), callback).run();
        assertEquals("config", doc[0].getDocumentElement().getNodeName());
        assertEquals("browser", ((Element) doc[0].getElementsByTagName("y").item(0)).getAttribute("name"));
    }
}
