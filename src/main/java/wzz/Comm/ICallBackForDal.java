/*
 * Typed variant of ICallBack: a status code plus data of type E.
 */
package wzz.Comm;

public interface ICallBackForDal<E> {
    void callBack(int code, E data);
}
