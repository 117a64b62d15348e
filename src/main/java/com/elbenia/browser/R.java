package com.elbenia.browser;

public final class R {
}
