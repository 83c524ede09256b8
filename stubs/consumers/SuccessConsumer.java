// Stand-in for a success callback (not served under this name).
package consumers;

public interface SuccessConsumer {
    void invoke(Object result);
}
