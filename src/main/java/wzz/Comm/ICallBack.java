package wzz.Comm;

/**
 * 回调函数的借口
 */
public interface ICallBack {
    /**
     * @param code 状态码
     * @param data 返回数据
     */
    void callBack(int code, Object data);
}
