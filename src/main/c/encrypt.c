/*
 * libencrypt: message text encryption for com.renbevik.ssms.utils.EncryptUtils.
 *
 * encode(String) gives a random 16-byte IV followed by the text's UTF-8 bytes in AES-128-CBC
 * with PKCS#7 padding; decode(byte[]) reverses it. The key is built in: encrypted texts go from
 * one client to another, so every client must hold the same key. decode returns null for bytes
 * that encode did not make (wrong length or padding).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#include "aes_block.h"

static const uint8_t text_key[16] = {
	0xc5, 0xb3, 0xb6, 0xc2, 0x13, 0x2c, 0xee, 0x47, 0x37, 0x81, 0x95, 0xd3, 0x16, 0xe5, 0x1f, 0x4c
};

/* A new java.lang.String "UTF-8", or NULL with an exception pending. */
static jstring utf8_name(JNIEnv *env)
{
	return (*env)->NewStringUTF(env, "UTF-8");
}

JNIEXPORT jbyteArray JNICALL Java_com_renbevik_ssms_utils_EncryptUtils_encode(JNIEnv *env,
		jobject thiz, jstring text)
{
	jclass string_class;
	jmethodID get_bytes;
	jstring charset;
	jbyteArray plain;
	jbyteArray result = NULL;
	jsize plain_length;
	size_t total;
	uint8_t *buf;
	uint8_t iv[AES_BLOCK_SIZE];
	aes_key key;

	if (text == NULL)
		return NULL;
	/* text.getBytes("UTF-8") */
	string_class = (*env)->FindClass(env, "java/lang/String");
	if (string_class == NULL)
		return NULL;
	get_bytes = (*env)->GetMethodID(env, string_class, "getBytes", "(Ljava/lang/String;)[B");
	if (get_bytes == NULL || (charset = utf8_name(env)) == NULL)
		return NULL;
	plain = (jbyteArray) (*env)->CallObjectMethod(env, text, get_bytes, charset);
	if (plain == NULL || (*env)->ExceptionCheck(env))
		return NULL;
	plain_length = (*env)->GetArrayLength(env, plain);

	/* IV, then the text padded up to the next whole block (a full block when already whole). */
	total = AES_BLOCK_SIZE + ((size_t) plain_length / AES_BLOCK_SIZE + 1) * AES_BLOCK_SIZE;
	buf = malloc(total);
	if (buf == NULL) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/OutOfMemoryError"), "encode");
		return NULL;
	}
	if (aes_random_bytes(iv, AES_BLOCK_SIZE) != 0) {
		free(buf);
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"),
				"no random source for the IV");
		return NULL;
	}
	memcpy(buf, iv, AES_BLOCK_SIZE);
	(*env)->GetByteArrayRegion(env, plain, 0, plain_length, (jbyte *) (buf + AES_BLOCK_SIZE));
	aes_pad(buf + total - AES_BLOCK_SIZE, (size_t) plain_length % AES_BLOCK_SIZE);

	aes_set_key(&key, text_key, 128);
	aes_cbc_encrypt(&key, iv, buf + AES_BLOCK_SIZE, total - AES_BLOCK_SIZE);

	result = (*env)->NewByteArray(env, (jsize) total);
	if (result != NULL)
		(*env)->SetByteArrayRegion(env, result, 0, (jsize) total, (const jbyte *) buf);
	memset(buf, 0, total);
	free(buf);
	return result;
}

JNIEXPORT jstring JNICALL Java_com_renbevik_ssms_utils_EncryptUtils_decode(JNIEnv *env,
		jobject thiz, jbyteArray data)
{
	jsize length;
	uint8_t *buf;
	uint8_t iv[AES_BLOCK_SIZE];
	aes_key key;
	int tail;
	size_t plain_length;
	jbyteArray plain;
	jclass string_class;
	jmethodID init;
	jstring charset;
	jstring result = NULL;

	if (data == NULL)
		return NULL;
	length = (*env)->GetArrayLength(env, data);
	if (length < 2 * AES_BLOCK_SIZE || length % AES_BLOCK_SIZE != 0)
		return NULL;
	buf = malloc((size_t) length);
	if (buf == NULL)
		return NULL;
	(*env)->GetByteArrayRegion(env, data, 0, length, (jbyte *) buf);
	memcpy(iv, buf, AES_BLOCK_SIZE);

	aes_set_key(&key, text_key, 128);
	aes_cbc_decrypt(&key, iv, buf + AES_BLOCK_SIZE, (size_t) length - AES_BLOCK_SIZE);
	tail = aes_unpad(buf + length - AES_BLOCK_SIZE);
	if (tail < 0) {
		free(buf);
		return NULL;
	}
	plain_length = (size_t) length - 2 * AES_BLOCK_SIZE + (size_t) tail;

	/* new String(plain, "UTF-8") */
	plain = (*env)->NewByteArray(env, (jsize) plain_length);
	if (plain != NULL) {
		(*env)->SetByteArrayRegion(env, plain, 0, (jsize) plain_length,
				(const jbyte *) (buf + AES_BLOCK_SIZE));
		string_class = (*env)->FindClass(env, "java/lang/String");
		init = string_class == NULL ? NULL
				: (*env)->GetMethodID(env, string_class, "<init>", "([BLjava/lang/String;)V");
		if (init != NULL && (charset = utf8_name(env)) != NULL)
			result = (jstring) (*env)->NewObject(env, string_class, init, plain, charset);
	}
	memset(buf, 0, (size_t) length);
	free(buf);
	return result;
}
