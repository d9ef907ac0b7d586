// Stand-in for an unidentified library class kept under its shrunk name: the app only holds one (never assigned) and calls b() to release it.
package com.c.a;

public abstract class a_2 {

    public abstract void b();
}
