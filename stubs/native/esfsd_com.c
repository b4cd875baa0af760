/*
 * Stand-in for libesfsd_com, the native driver behind com.galrebex.esfsd.SDSCObj (an SD/SC
 * crypto-card reader). This machine has no such card: listing finds no device, connecting fails
 * with SDSC_DEV_NOT_READY_ERROR and so does every call on a device handle, since none can be
 * valid. As the Java side expects, every call sets the object's errno field (0 on success).
 */
#include <jni.h>

#define SDSC_ERROR_BASE (0xF << 24)
#define SDSC_DEV_NOT_READY_ERROR (SDSC_ERROR_BASE | 0x6)

#define STANDIN_SDK_VERSION "1.0.0"

/* Sets this.errno; returns value so calls can end in one statement. */
static jint set_errno(JNIEnv *env, jobject thiz, jint code, jint value)
{
	jclass clazz = (*env)->GetObjectClass(env, thiz);
	jfieldID field = (*env)->GetFieldID(env, clazz, "errno", "I");
	if (field != NULL)
		(*env)->SetIntField(env, thiz, field, code);
	return value;
}

/* Any call that needs a connected device. */
static jint no_device(JNIEnv *env, jobject thiz)
{
	return set_errno(env, thiz, SDSC_DEV_NOT_READY_ERROR, -1);
}

JNIEXPORT jint JNICALL Java_com_galrebex_esfsd_SDSCObj_JNISDSCBeginTransaction(JNIEnv *env,
		jobject thiz, jint session)
{
	return no_device(env, thiz);
}

JNIEXPORT jint JNICALL Java_com_galrebex_esfsd_SDSCObj_JNISDSCConnectDev(JNIEnv *env,
		jobject thiz, jstring deviceName)
{
	return no_device(env, thiz);
}

JNIEXPORT jint JNICALL Java_com_galrebex_esfsd_SDSCObj_JNISDSCDestroyParams(JNIEnv *env,
		jobject thiz)
{
	return set_errno(env, thiz, 0, 0);
}

JNIEXPORT jint JNICALL Java_com_galrebex_esfsd_SDSCObj_JNISDSCDisconnectDev(JNIEnv *env,
		jobject thiz, jint iDevID)
{
	return no_device(env, thiz);
}

JNIEXPORT jint JNICALL Java_com_galrebex_esfsd_SDSCObj_JNISDSCEndTransaction(JNIEnv *env,
		jobject thiz, jint session)
{
	return no_device(env, thiz);
}

/* Device names separated by ';': none here. */
JNIEXPORT jstring JNICALL Java_com_galrebex_esfsd_SDSCObj_JNISDSCGetDevs(JNIEnv *env,
		jobject thiz)
{
	set_errno(env, thiz, 0, 0);
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jint JNICALL Java_com_galrebex_esfsd_SDSCObj_JNISDSCGetFirmwareVer(JNIEnv *env,
		jobject thiz, jint deviceHandle, jbyteArray ver, jint verLen)
{
	return no_device(env, thiz);
}

JNIEXPORT jint JNICALL Java_com_galrebex_esfsd_SDSCObj_JNISDSCGetFlashID(JNIEnv *env,
		jobject thiz, jint deviceHandle, jbyteArray id, jint idLen)
{
	return no_device(env, thiz);
}

JNIEXPORT jint JNICALL Java_com_galrebex_esfsd_SDSCObj_JNISDSCGetSCIOType(JNIEnv *env,
		jobject thiz, jint deviceHandle)
{
	return no_device(env, thiz);
}

JNIEXPORT jstring JNICALL Java_com_galrebex_esfsd_SDSCObj_JNISDSCGetSDKVersion(JNIEnv *env,
		jobject thiz)
{
	set_errno(env, thiz, 0, 0);
	return (*env)->NewStringUTF(env, STANDIN_SDK_VERSION);
}

/* Parameters are accepted and have no effect: there is no device to apply them to. */
JNIEXPORT jint JNICALL Java_com_galrebex_esfsd_SDSCObj_JNISDSCInitParams(JNIEnv *env,
		jobject thiz, jint iDevType, jstring params)
{
	return set_errno(env, thiz, 0, 0);
}

/* Device names separated by ';': none here. */
JNIEXPORT jstring JNICALL Java_com_galrebex_esfsd_SDSCObj_JNISDSCListDevs(JNIEnv *env,
		jobject thiz)
{
	set_errno(env, thiz, 0, 0);
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jint JNICALL Java_com_galrebex_esfsd_SDSCObj_JNISDSCResetCard(JNIEnv *env,
		jobject thiz, jint deviceHandle, jbyteArray atr, jint atrLen)
{
	return no_device(env, thiz);
}

JNIEXPORT jint JNICALL Java_com_galrebex_esfsd_SDSCObj_JNISDSCResetController(JNIEnv *env,
		jobject thiz, jint deviceHandle, jint iMode)
{
	return no_device(env, thiz);
}

JNIEXPORT jint JNICALL Java_com_galrebex_esfsd_SDSCObj_JNISDSCTransmitEx(JNIEnv *env,
		jobject thiz, jint deviceHandle, jbyteArray inData, jint inDataLen, jint timeout,
		jbyteArray outData, jint outDataLen)
{
	return no_device(env, thiz);
}
