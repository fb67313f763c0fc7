/*
 * Unchecked exception holding a message and, optionally, the underlying cause, as StringConver
 * does for an encoding failure.
 */
package com.cydedor.exception;

/**
 * 系统运行时异常：包装配置、查询等底层错误，不强制调用者捕获。
 */
public class SystemRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SystemRuntimeException(String message) {
		super(message);
	}

	public SystemRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
