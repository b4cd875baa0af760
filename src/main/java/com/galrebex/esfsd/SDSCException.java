package com.galrebex.esfsd;

/**
 * SD/SC 卡操作异常类
 * @see RuntimeException
 *
 */
public class SDSCException extends RuntimeException {
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -8940196742313994740L;


	/**
	 * 操作原因
	 */
	private int reason;

	/**
	 * 构造方法
	 */
	public SDSCException() {
	}
	
	/**
	   * 构造方法
	   * @param message 异常消息
	   */
	  public SDSCException(String message) {
	    // With this constructor the reason stays 0, so getMessage() and toString() return the
	    // message unchanged.
	    super(message);
	  }
	
	/**
	   * 构造方法
	   * @param message 异常消息
	   * @param reason  操作原因
	   */
	public SDSCException(String message, int reason) {
		super(message);
		this.reason = reason;
	}
	
	/**
	 * 获取操作错误的原因
	 * @return 操作错误的原因
	 */
	public final int getReason() {
		return this.reason;
	}
	
	/*
	 * 覆盖父类的方法，返回异常相关描述信息
	 */
	@Override
	public final String getMessage() {
		// The message is null when the no-argument constructor was used. It stays null when reason
		// is 0; otherwise the result is "null: 0x..." text.
		String message = super.getMessage();
		if (reason != 0) {
			// For example, reason SDSC_PARAM_ERROR, (0xF << 24) | 0x1 = 0x0F000001, is shown as ":
			// 0xf000001". toHexString drops the leading zero.
			message += ": 0x" + Integer.toHexString(reason) + "\n";
		}
		return message;
	}
	
	/*
	 * 覆盖父类的方法，返回异常相关描述信息
	 */
	@Override
	public final String toString() {
		// Returns the same text as getMessage(), without the class name.
		String message = super.getMessage();
		if (reason != 0) {
			message += ": 0x" + Integer.toHexString(reason) + "\n";
		}
		return message;
	}

}
