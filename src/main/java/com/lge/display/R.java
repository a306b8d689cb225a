package com.lge.display;

public final class R {
}
