// Stand-in for a renamed FCM/transport holder: four loosely typed slots.
package com.google.firebase.messaging;

public class x_2 {
    public Object b;
    public Object c;
    public Object d;
    public Object e;

    public x_2(int kind, boolean flag) {
    }
}
