/*
 * Callback that takes and returns nothing, used to signal a plain event.
 */
package wzz.Comm;

/**
 * 公共回调函数接口
 */
public interface ICallBackBaseVoid {
    void callBack();
}
