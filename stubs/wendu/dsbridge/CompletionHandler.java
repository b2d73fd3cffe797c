// Replacement (DSBridge X5 is not served): the reply of an asynchronous JS API method.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    /** Final result; the page's callback is released afterwards. */
    void complete(T retValue);

    void complete();

    /** Intermediate result; the page's callback stays registered. */
    void setProgressData(T value);
}
