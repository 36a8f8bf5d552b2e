/*
 * Status codes paired with a Chinese label, compared by the model classes and passed to their
 * callers. The values are not in numeric order, and GetByValue maps an int back to its constant.
 */
package wzz.Enums;

/**
 * 远程请求的异常码
 */
public enum ErrorStatus {
	/**
	 * 默认成功
	 */
	Success(100, "正常"),
	/**
	 * 验证未通过，即用户未登录
	 */
	LoginError(101, "登录失败"),
	/**
	 * 用户验证已过期
	 */
	LoginOverdue(102, "登录过期"),
	/**
	 * 网络异常
	 */
	NetWorkError(103, "网络异常"),
	/**
	 * 发送失败
	 */
	SendError(104, "发送失败"),
	IsCollect(202, "已经收藏过了"),
	/**
	 * 上传异常
	 */
	uploadError(203, "上传失败"),
	/**
	 * 文集审核提交是由已通过认证的用户提交的，无需审核，返回给客户端标识提交后的状态
	 */
	wjExamSuccess(204, "文集审核提交是由已通过认证的用户提交的，无需审核，返回给客户端标识提交后的状态"),

	/**
	 * 数据库异常
	 */
	DataBaseException(121, "数据库异常"),
	/**
	 * 数据获取异常
	 */
	DataGetError(140, "数据获取异常"),
	/**
	 * 业务层异常
	 */
	OtherError(200, "数据处理异常");

	ErrorStatus(int value, String name) {
		_value = value;
		_name = name;
	}

	private int _value;
	private String _name;

	public int value() {
		return _value;
	}

	public String getName() {
		return _name;
	}

	/**
	 * Scans the constants in declaration order. A known code such as 202 returns IsCollect, but an
	 * unknown code such as 999 falls back to OtherError (200), so callers cannot tell it apart
	 * from a real data-processing failure.
	 */
	public static ErrorStatus GetByValue(int value) {
		ErrorStatus[] status = ErrorStatus.class.getEnumConstants();
		for (int i = 0; i < status.length; i++) {
			if (status[i].value() == value)
				return status[i];
		}

		return ErrorStatus.OtherError;
	}
}
