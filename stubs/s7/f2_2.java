// Stand-in for a renamed future callback interface.
package s7;

public interface f2_2 {
    void onSuccess(Object result);

    void D(Throwable error);
}
