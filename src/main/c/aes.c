/*
 * libaes: file encryption for com.renbevik.ssms.utils.crypto.AES.
 *
 * An encrypted file is a random 16-byte IV followed by the content in AES-CBC with PKCS#7
 * padding, under the caller's key (keyLength in bits: 128, 192 or 256). Both calls return
 * 1 on success, or a negative code; on failure no output file is left behind.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#include "aes_block.h"

#define AES_OK 1
#define AES_ERR_ARGS (-1)     /* null or equal paths, null key, unsupported key length */
#define AES_ERR_INPUT (-2)    /* input file cannot be opened */
#define AES_ERR_OUTPUT (-3)   /* output file cannot be created */
#define AES_ERR_IO (-4)       /* read, write or random source failure */
#define AES_ERR_FORMAT (-5)   /* input is not an encrypted file for this key */

#define CHUNK_SIZE 65536

typedef int (*file_job)(FILE *in, FILE *out, const aes_key *key);

static int encrypt_stream(FILE *in, FILE *out, const aes_key *key)
{
	uint8_t iv[AES_BLOCK_SIZE];
	uint8_t *buf;
	size_t have = 0;
	int result = AES_OK;

	if (aes_random_bytes(iv, AES_BLOCK_SIZE) != 0)
		return AES_ERR_IO;
	if (fwrite(iv, 1, AES_BLOCK_SIZE, out) != AES_BLOCK_SIZE)
		return AES_ERR_IO;
	buf = malloc(CHUNK_SIZE + AES_BLOCK_SIZE);
	if (buf == NULL)
		return AES_ERR_IO;
	for (;;) {
		size_t n = fread(buf + have, 1, CHUNK_SIZE, in);
		size_t whole;
		if (n == 0) {
			if (ferror(in))
				result = AES_ERR_IO;
			break;
		}
		have += n;
		/* Every whole block can go now: the padding always follows in a block of its own. */
		whole = have - have % AES_BLOCK_SIZE;
		aes_cbc_encrypt(key, iv, buf, whole);
		if (fwrite(buf, 1, whole, out) != whole) {
			result = AES_ERR_IO;
			break;
		}
		memmove(buf, buf + whole, have - whole);
		have -= whole;
	}
	if (result == AES_OK) {
		aes_pad(buf, have);
		aes_cbc_encrypt(key, iv, buf, AES_BLOCK_SIZE);
		if (fwrite(buf, 1, AES_BLOCK_SIZE, out) != AES_BLOCK_SIZE)
			result = AES_ERR_IO;
	}
	free(buf);
	return result;
}

static int decrypt_stream(FILE *in, FILE *out, const aes_key *key)
{
	uint8_t iv[AES_BLOCK_SIZE];
	uint8_t *buf;
	size_t have = 0;
	int result = AES_OK;
	int tail;

	if (fread(iv, 1, AES_BLOCK_SIZE, in) != AES_BLOCK_SIZE)
		return ferror(in) ? AES_ERR_IO : AES_ERR_FORMAT;
	buf = malloc(CHUNK_SIZE + AES_BLOCK_SIZE);
	if (buf == NULL)
		return AES_ERR_IO;
	for (;;) {
		size_t n = fread(buf + have, 1, CHUNK_SIZE, in);
		size_t whole;
		if (n == 0) {
			if (ferror(in))
				result = AES_ERR_IO;
			break;
		}
		have += n;
		/* The last whole block is held back: it carries the padding. */
		whole = have - have % AES_BLOCK_SIZE;
		if (whole == have && whole > 0)
			whole -= AES_BLOCK_SIZE;
		aes_cbc_decrypt(key, iv, buf, whole);
		if (fwrite(buf, 1, whole, out) != whole) {
			result = AES_ERR_IO;
			break;
		}
		memmove(buf, buf + whole, have - whole);
		have -= whole;
	}
	if (result == AES_OK) {
		if (have != AES_BLOCK_SIZE) {
			result = AES_ERR_FORMAT;
		} else {
			aes_cbc_decrypt(key, iv, buf, AES_BLOCK_SIZE);
			tail = aes_unpad(buf);
			if (tail < 0)
				result = AES_ERR_FORMAT;
			else if (fwrite(buf, 1, (size_t) tail, out) != (size_t) tail)
				result = AES_ERR_IO;
		}
	}
	free(buf);
	return result;
}

/* Checks the arguments, opens both files and runs the job; removes the output on failure. */
static int run_file_job(JNIEnv *env, jstring inputPath, jstring outputPath, jbyteArray keyBytes,
		jint keyLength, file_job job)
{
	const char *in_path;
	const char *out_path;
	jbyte key_raw[32];
	aes_key key;
	FILE *in;
	FILE *out;
	int result;

	if (inputPath == NULL || outputPath == NULL || keyBytes == NULL)
		return AES_ERR_ARGS;
	if (keyLength != 128 && keyLength != 192 && keyLength != 256)
		return AES_ERR_ARGS;
	if ((*env)->GetArrayLength(env, keyBytes) < keyLength / 8)
		return AES_ERR_ARGS;
	(*env)->GetByteArrayRegion(env, keyBytes, 0, keyLength / 8, key_raw);
	aes_set_key(&key, (const uint8_t *) key_raw, keyLength);
	memset(key_raw, 0, sizeof(key_raw));

	in_path = (*env)->GetStringUTFChars(env, inputPath, NULL);
	out_path = (*env)->GetStringUTFChars(env, outputPath, NULL);
	if (in_path == NULL || out_path == NULL || strcmp(in_path, out_path) == 0) {
		/* Opening the output would truncate the input when both are the same file. */
		result = AES_ERR_ARGS;
	} else if ((in = fopen(in_path, "rb")) == NULL) {
		result = AES_ERR_INPUT;
	} else {
		if ((out = fopen(out_path, "wb")) == NULL) {
			result = AES_ERR_OUTPUT;
		} else {
			result = job(in, out, &key);
			if (fclose(out) != 0 && result == AES_OK)
				result = AES_ERR_IO;
			if (result != AES_OK)
				unlink(out_path);
		}
		fclose(in);
	}
	if (in_path != NULL)
		(*env)->ReleaseStringUTFChars(env, inputPath, in_path);
	if (out_path != NULL)
		(*env)->ReleaseStringUTFChars(env, outputPath, out_path);
	memset(&key, 0, sizeof(key));
	return result;
}

JNIEXPORT jint JNICALL Java_com_renbevik_ssms_utils_crypto_AES_encryptFile(JNIEnv *env,
		jclass clazz, jstring inputPath, jstring outputPath, jbyteArray keyBytes, jint keyLength)
{
	return run_file_job(env, inputPath, outputPath, keyBytes, keyLength, encrypt_stream);
}

JNIEXPORT jint JNICALL Java_com_renbevik_ssms_utils_crypto_AES_decryptFile(JNIEnv *env,
		jclass clazz, jstring inputPath, jstring outputPath, jbyteArray keyBytes, jint keyLength)
{
	return run_file_job(env, inputPath, outputPath, keyBytes, keyLength, decrypt_stream);
}
