// Replacement (DSBridge X5 is not served): receives what a page handler called by callHandler returns.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
