/*
 * Wraps a native SD/SC card library through JNI: each public method checks its arguments, calls
 * the matching native method, then reads the errno field that the native side sets and throws
 * SDSCException carrying that code if it is nonzero. Most wrappers run inside one static lock
 * shared by every instance, so calls from different objects never reach the library at the same
 * time. The int returned by SDSCConnectDev is the handle that the other methods take as iDevID or
 * session. Error constants are 0x0F000000 plus a small index, so SDSC_PARAM_ERROR is 0x0F000001.
 */
package com.galrebex.esfsd;

import java.util.Vector;

/**
 * SD/SC 卡操作类<br>
 * 出错时以 {@link com.galrebex.esfsd.SDSCException} 抛出，错误码取自本地库设置的 errno
 *
 */
public class SDSCObj {
	
	/**
	 * 参数错误
	 */
	public static final int SDSC_PARAM_ERROR =  (0xF << 24) | 0x1; 
	
	/**
	 * 未知错误
	 */
	public static final int SDSC_UNKNOWN_ERROR  =  (0xF << 24) | 0x2; 
	
	/**
	 * 内存不够
	 */
	public static final int SDSC_NO_MEMORY_ERROR  =  (0xF << 24) | 0x3; 
	
	/**
	 * 返回内存缓存区太小
	 */
	public static final int SDSC_BUFFER_SMALL_ERROR =  (0xF << 24) | 0x4; 
	
	/**
	 * 操作错误，不适合目前状态
	 */
	public static final int SDSC_DEV_OP_ERROR  =  (0xF << 24) | 0x05; 
	
	/**
	 * 设备没有准备好
	 */
	public static final int SDSC_DEV_NOT_READY_ERROR =  (0xF << 24) | 0x6; 
	
	/**
	 * 设备数据包头数据不正确
	 */
	public static final int SDSC_DEV_HEADER_ERROR =  (0xF << 24) | 0x7; 
	
	/**
	 * 运行出错，设备没有返回数据
	 */
	public static final int SDSC_DEV_RUN_TIME_ERROR =  (0xF << 24) | 0x8;
	
	/**
	 * 数据令牌错误
	 */
	public static final int SDSC_DATA_ERROR  =  (0xF << 24) | 0x9;
	
	/**
	 * 数据长度错误
	 */
	public static final int SDSC_DATA_LEN_ERROR  =  (0xF << 24) | 0xa;
	
	/**
	 * 错误，不支持的功能
	 */
	public static final int SDSC_NOT_SUPPORT_FUN_ERROR  =  (0xF << 24) | 0xb;
	
	/**
	 * 设备状态错误(设备状态不支持目前操作)
	 */
	public static final int SDSC_DEV_STATE_ERROR =  (0xF << 24) | 0xc;
	
	/*
	 * 错误编号基值
	 */
	public static final int SDSC_ERROR_BASE = (0xF << 24);

	/**
	 * 设备通讯错误 
	 */
	public static final int SDSC_DEV_COMMUNICATION_ERROR =  (0xFF << 20); 
	
	/**
	 * 获取驱动，固件版本信息长度
	 */
	public static final int SDSC_FIRMWARE_VER_LEN = 8;
	
	/**
	 * FLASH_ID长度
	 */
	public static final int SDSC_FLASH_ID_LEN = 16;
	
	/**
	 * 获取版本信息时，存储其信息的最大缓存长度
	 */
	public static final int SDSC_MAX_VERSION_LEN = 16;
	
	/**
	 * 设备名称的最大缓存长度
	 */
	public static final int SDSC_MAX_DEV_NAME_LEN = 128;
	
	/**
	 * 最大设备数
	 */
	public static final int SDSC_MAX_DEV_NUM = 4; 
    	
	/**
	 * 用于省电模式
	 */
	public static final int SDSC_SC_POWER_SAVING_MODE = 1;
	
	/**
	 * 用于开机状态
	 */
	public static final int SDSC_SC_POWER_ON_MODE = 2;
	
	/**
	 * 未初始化卡状态
	 */
	public static final int SDSC_SCIO_UNKNOWN = 0;
	
	/**
	 * 7816是指SC接口以7816命令操作
	 */
	public static final int SDSC_SCIO_7816 = 1;
	
	/**
	 * SPI是指SC接口以SPI命令操作
	 */
	public static final int SDSC_SCIO_SPI = 2;
	
	/**
	 * 设备路径型命名
	 */
	public static final int SDSC_DEVICE_PATH_NAME = 1;
	
	/**
	 * 设备默认通讯超时	
	 */
	public static final int SDSC_DEV_DEFAULT_TIME_OUT = 0;
	
	/**
	 * 设备最长通讯超时	
	 */
	public static final int SDSC_DEV_MAX_TIME_OUT = 1;
	
	// 所有设备操作共用的同步锁
	private static Object lock = new Object();
	
	//错误码，由本地库设置
	private int errno;
	
	static {
		// Runs once when the class is initialised, so every native method is linked before any
		// instance can call it; if the library cannot be found, an UnsatisfiedLinkError is thrown
		// and the class cannot be used.
		System.loadLibrary("esfsd_com");
	}
	
	/*
	 * native对应 SD/SC 卡操作函数
	 */

	private native int JNISDSCBeginTransaction(int session);

	private native int JNISDSCConnectDev(String deviceName);
	
	private native int JNISDSCDestroyParams();
	
	private native int JNISDSCDisconnectDev(int iDevID);
	
	private native int JNISDSCEndTransaction(int session);
	
	private native String JNISDSCGetDevs();

	/**
	 * Each buffer is passed with an explicit length, and the wrappers always pass the array's own
	 * length, so the native side is told the full capacity of the array.
	 */
	private native int JNISDSCGetFirmwareVer(int deviceHandle, byte[] ver,
			int verLen);

	private native int JNISDSCGetFlashID(int deviceHandle, byte[] id, int idLen);

	private native int JNISDSCGetSCIOType(int deviceHandle);

	private native String JNISDSCGetSDKVersion();

	private native int JNISDSCInitParams(int iDevType, String params);

	private native String JNISDSCListDevs();

	private native int JNISDSCResetCard(int deviceHandle, byte[] atr,
			int atrLen);

	private native int JNISDSCResetController(int deviceHandle, int iMode);

	/**
	 * Receives a fresh array that starts at index 0, so the native side never sees the caller's
	 * offset.
	 */
	private native int JNISDSCTransmitEx(int deviceHandle, byte[] inData,
			int inDataLen, int timeout, byte[] outData, int outDataLen);

	/**
	 * 独占操作接口
	 * @param session 连接句柄
	 */
	public final void SDSCBeginTransaction(int session) {
		// Negative handles are rejected and zero is accepted. This method and SDSCEndTransaction
		// do not take the shared lock, unlike most other wrappers.
		if (session < 0) {
			// The reason is 0x0F000001, so getMessage of the thrown exception gives
			// "SDSCBeginTransaction error: 0xf000001" followed by a newline.
			throw new SDSCException("SDSCBeginTransaction error",
					SDSCObj.SDSC_PARAM_ERROR);
		}
		JNISDSCBeginTransaction(session);
		// The native return value is discarded, and only errno decides whether the call failed.
		if (errno != 0) {
			throw new SDSCException("SDSCBeginTransaction error", errno);
		}
	}

	/**
	 * 连接指定的设备
	 * @param deviceName 设备名
	 * @return 连接句柄
	 */
	public final int SDSCConnectDev(String deviceName) {
		synchronized (SDSCObj.lock) {
			int ret = 0;
			// An empty name is rejected as a parameter error; a null name throws
			// NullPointerException here instead.
			if (deviceName.length() == 0) {
				throw new SDSCException("SDSCConnectDev error",
						SDSCObj.SDSC_PARAM_ERROR);
			}
			// This value is the handle that later calls must pass as iDevID.
			ret = JNISDSCConnectDev(deviceName);
			if (errno != 0) {
				throw new SDSCException("SDSCConnectDev error", errno);
			}

			return ret;
		}
	}

	/**
	 * 清除参数
	 */
	public final void SDSCDestroyParams() {
		synchronized (SDSCObj.lock) {
			JNISDSCDestroyParams();
			if (errno != 0) {
				throw new SDSCException("SDSCDestroyParams error", errno);
			}
		}
	}

	/**
	 * 断开连接的设备
	 * @param iDevID 连接句柄
	 */
	public final void SDSCDisconnectDev(int iDevID) {
		synchronized (SDSCObj.lock) {
			if (iDevID < 0) {
				throw new SDSCException("SDSCDisconnectDev error",
						SDSCObj.SDSC_PARAM_ERROR);
			}
			JNISDSCDisconnectDev(iDevID);
			if (errno != 0) {
				throw new SDSCException("SDSCDisconnectDev error", errno);
			}
		}
	}

	/**
	 * 结束独占操作接口
	 * @param session 连接句柄
	 */
	public final void SDSCEndTransaction(int session) {
		if (session < 0) {
			throw new SDSCException("SDSCEndTransaction error",
					SDSCObj.SDSC_PARAM_ERROR);
		}
		JNISDSCEndTransaction(session);
		if (errno != 0) {
			throw new SDSCException("SDSCEndTransaction error", errno);
		}
	}

	/**
	 * 获取设备
	 * @return 本地库返回的设备信息
	 */
	public final String SDSCGetDevs() {
		// Returns the native string directly, without taking the lock or checking errno.
		return JNISDSCGetDevs();
	}

	/**
	 * 获取驱动，固件版本信息<br>
	 * @param iDevID 连接句柄
	 * @param sVer 版本信息的缓冲区
	 * @return 本地库的返回值
	 */
	public final int SDSCGetFirmwareVer(int iDevID, byte[] sVer) {
		synchronized (SDSCObj.lock) {
			int ret = 0;
			if (iDevID < 0) {
				throw new SDSCException("SDSCGetFirmwareVer error",
						SDSCObj.SDSC_PARAM_ERROR);
			}
			// Passes sVer.length as the capacity; a null buffer throws NullPointerException only
			// after the handle check has passed.
			ret = JNISDSCGetFirmwareVer(iDevID, sVer, sVer.length);
			if (errno != 0) {
				throw new SDSCException("SDSCGetFirmwareVer error", errno);
			}
			return ret;
		}
	}

	/**
	 * 获取FLASH_ID信息
	 * @param iDevID 连接句柄
	 * @param sID FLASH_ID的缓冲区
	 * @return 本地库的返回值
	 */
	public final int SDSCGetFlashID(int iDevID, byte[] sID) {
		synchronized (SDSCObj.lock) {
			int ret = 0;
			if (iDevID < 0) {
				throw new SDSCException("SDSCGetFlashID error",
						SDSCObj.SDSC_PARAM_ERROR);
			}
			// Same pattern as the firmware call: the caller's array is both the buffer and its
			// stated length.
			ret = JNISDSCGetFlashID(iDevID, sID, sID.length);
			if (errno != 0) {
				throw new SDSCException("SDSCGetFlashID error", errno);
			}
			return ret;
		}
	}

	/**
	 * 读取当前卡所支持SC卡模块的类型信息
	 * @param iDevID 连接句柄
	 * @return SC卡模块的类型(SDSC_SCIO_*)
	 */
	public final int SDSCGetSCIOType(int iDevID) {
		synchronized (SDSCObj.lock) {
			int ret = 0;
			if (iDevID < 0) {
				throw new SDSCException("SDSCGetSCIOType error",
						SDSCObj.SDSC_PARAM_ERROR);
			}
			ret = JNISDSCGetSCIOType(iDevID);
			if (errno != 0) {
				throw new SDSCException("SDSCGetSCIOType error", errno);
			}
			return ret;
		}
	}

	/**
	 * 获取SD/SC操作的SDK版本
	 * @return SDK版本
	 */
	public final String SDSCGetSDKVersion() {
		synchronized (SDSCObj.lock) {
			String version;
			version = JNISDSCGetSDKVersion();
			if (errno != 0) {
				throw new SDSCException("SDSCGetSDKVersion error", errno);
			}
			return version;
		}
	}

	/**
	 * 连接前可以设置的一些特殊参数<br>
	 * 参数以";"连接，末尾再加一个";"
	 * @param iDevID 连接句柄
	 * @param list 设置的参数列表
	 */
	public final void SDSCInitParams(int iDevID, Vector list) {
		synchronized (SDSCObj.lock) {
			// Builds the list from scratch on each call: each element is cast to String, so a
			// non-String element throws ClassCastException.
			String params = new String();

			for (int i = 0; i < list.size(); i++) {
				params += (String) list.get(i) + ";";
			}

			// One extra ';' is added after the loop: ["a","b"] becomes "a;b;;", and an empty list
			// sends just ";". iDevID is passed through without the negative check used elsewhere.
			JNISDSCInitParams(iDevID, params+";");
            
			if (errno != 0) {
				throw new SDSCException("SDSCInitParams error", errno);
			}
		}
	}

	/**
	 * 列出当前系统中所有sd/sc的列表
	 * @return 当前系统中所有sd/sc的列表
	 */
	public final Vector SDSCListDevs() {
		synchronized (SDSCObj.lock) {
			Vector deviceList = new Vector();

			String devList = JNISDSCListDevs();
			if (errno != 0) {
				throw new SDSCException("SDSCListDevs error", errno);
			} else if (devList.length() == 0) {
				return deviceList;
			} else {
				int index = 0;
				// 设备名以';'分隔，每次取出第一个后截去已处理部分
				while ((index = devList.indexOf(';')) != -1) {
					String subDevList = devList.substring(0, index);
					if (subDevList.length() != 0) {
						deviceList.add(subDevList);
					}
					devList = devList.substring(index + 1);
				}
			}
			return deviceList;
		}
	}

	/**
	 * 复位卡，返回卡复位的ATR
	 * @param iDevID 连接句柄
	 * @param sATR 复位卡的ATR
	 * @return 本地库的返回值
	 */
	public final int SDSCResetCard(int iDevID, byte[] sATR) {
		synchronized (SDSCObj.lock) {
			int ret = 0;
			if (iDevID < 0) {
				throw new SDSCException("SDSCResetCard error",
						SDSCObj.SDSC_PARAM_ERROR);
			}
			// The length of sATR is the most ATR data the native side is told it may write; the
			// count it returns comes back as ret.
			ret = JNISDSCResetCard(iDevID, sATR, sATR.length);
			if (errno != 0) {
				throw new SDSCException("SDSCResetCard error", errno);
			}
			return ret;
		}
	}

	/**
	 * 复位控制器并设置模式
	 * @param iDevID 连接句柄
	 * @param iMode 要设置的模式
	 */
	public final void SDSCResetController(int iDevID, int iMode) {
		synchronized (SDSCObj.lock) {
			if (iDevID < 0) {
				throw new SDSCException("SDSCResetController error",
						SDSCObj.SDSC_PARAM_ERROR);
			}
			// iMode is forwarded without checks, and as in SDSCBeginTransaction only errno signals
			// failure.
			JNISDSCResetController(iDevID, iMode);
			if (errno != 0) {
				throw new SDSCException("SDSCResetController error", errno);
			}
		}
	}

	/**
	 * 向设备发送命令并接收返回数据
	 * @param iDevID          连接句柄	
	 * @param inBuffer        发送命令
	 * @param inBufferOffset  inBuffer的起始offset 
	 * @param inBufferLen     inBuffer的长度
	 * @param timeOut         超时时间
	 *                        SDSC_DEV_DEFAULT_TIME_OUT 或 SDSC_DEV_MAX_TIME_OUT
	 * @param outBuffer       返回数据
	 * @return 本地库的返回值
	 */
	public final int SDSCTransmitEx(int iDevID, byte[] inBuffer,
			int inBufferOffset, int inBufferLen, int timeOut, byte[] outBuffer) {
		synchronized (SDSCObj.lock) {
			int ret = 0;
			// The array is allocated before the handle is checked, so a negative inBufferLen
			// throws NegativeArraySizeException even when iDevID is also invalid.
			byte[] inData = new byte[inBufferLen];
			if (iDevID < 0) {
				throw new SDSCException("SDSCTransmitEx error",
						SDSCObj.SDSC_PARAM_ERROR);
			} else {
				// Copies the requested slice to offset 0: with offset 2 and length 5,
				// inBuffer[2..6] becomes inData[0..4]. A slice that runs past the end of inBuffer
				// throws IndexOutOfBoundsException before the native call.
				System.arraycopy(inBuffer, inBufferOffset, inData, 0,
						inBufferLen);

				// timeOut is forwarded unchanged, and outBuffer.length is given as the reply
				// capacity; the return value comes from the native side.
				ret = JNISDSCTransmitEx(iDevID, inData, inBufferLen,
						timeOut, outBuffer, outBuffer.length);
				if (errno != 0) {
					throw new SDSCException("SDSCTransmitEx error", errno);
				}
			}
			return ret;
		}
	}

}
