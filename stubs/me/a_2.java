// Stand-in for a renamed initializer function interface.
package me;

public interface a_2 {
    Object invoke();
}
