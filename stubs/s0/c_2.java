// Stand-in for a renamed future callback interface.
package s0;

public interface c_2 {
    void onSuccess(Object result);

    void D(Throwable error);
}
