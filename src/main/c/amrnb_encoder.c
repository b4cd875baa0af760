/*
 * libamrnb_encoder: AMR-NB recording for com.renbevik.ssms.utils.VoiceRecorder.Amrnb.
 *
 * initEncode(path) creates the file and writes the "#!AMR\n" header; encode(samples, length)
 * takes 16-bit mono PCM at 8000 Hz and writes one 12.2 kbit/s frame per 160 samples through
 * opencore-amrnb, keeping a partial frame for the next call; exitEncode() pads a partial frame
 * with silence, writes it and closes the file. One recording at a time. If the file cannot be
 * created nothing is thrown (the recording thread must still reach its end): encode and
 * exitEncode then do nothing.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>

#include <opencore-amrnb/interf_enc.h>

#define FRAME_SAMPLES 160
#define MAX_FRAME_BYTES 64

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static void *encoder = NULL;
static FILE *output = NULL;
static short pending[FRAME_SAMPLES];
static int pending_count = 0;

/* Encodes one full frame and appends it to the file. */
static void write_frame(const short *samples)
{
	unsigned char frame[MAX_FRAME_BYTES];
	int size = Encoder_Interface_Encode(encoder, MR122, samples, frame, 0);
	if (size > 0)
		fwrite(frame, 1, (size_t) size, output);
}

/* Closes the current recording, if any, without flushing its partial frame. */
static void close_recording(void)
{
	if (encoder != NULL) {
		Encoder_Interface_exit(encoder);
		encoder = NULL;
	}
	if (output != NULL) {
		fclose(output);
		output = NULL;
	}
	pending_count = 0;
}

JNIEXPORT void JNICALL Java_com_renbevik_ssms_utils_VoiceRecorder_Amrnb_initEncode(JNIEnv *env,
		jclass clazz, jstring filePath)
{
	const char *path;

	if (filePath == NULL)
		return;
	path = (*env)->GetStringUTFChars(env, filePath, NULL);
	if (path == NULL)
		return;
	pthread_mutex_lock(&lock);
	close_recording();
	output = fopen(path, "wb");
	if (output != NULL) {
		encoder = Encoder_Interface_init(0);
		if (encoder == NULL || fwrite("#!AMR\n", 1, 6, output) != 6)
			close_recording();
	}
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, filePath, path);
}

JNIEXPORT void JNICALL Java_com_renbevik_ssms_utils_VoiceRecorder_Amrnb_encode(JNIEnv *env,
		jclass clazz, jshortArray datas, jint length)
{
	jshort *samples;
	jsize available;
	int used = 0;

	if (datas == NULL || length <= 0)
		return;
	available = (*env)->GetArrayLength(env, datas);
	if (length > available)
		length = available;
	samples = (*env)->GetShortArrayElements(env, datas, NULL);
	if (samples == NULL)
		return;
	pthread_mutex_lock(&lock);
	if (encoder != NULL) {
		/* First complete the frame left over from the last call. */
		if (pending_count > 0) {
			int take = FRAME_SAMPLES - pending_count;
			if (take > length)
				take = length;
			memcpy(pending + pending_count, samples, (size_t) take * sizeof(short));
			pending_count += take;
			used = take;
			if (pending_count == FRAME_SAMPLES) {
				write_frame(pending);
				pending_count = 0;
			}
		}
		while (length - used >= FRAME_SAMPLES) {
			write_frame((const short *) samples + used);
			used += FRAME_SAMPLES;
		}
		if (used < length) {
			memcpy(pending + pending_count, samples + used, (size_t) (length - used) * sizeof(short));
			pending_count += length - used;
		}
	}
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseShortArrayElements(env, datas, samples, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_renbevik_ssms_utils_VoiceRecorder_Amrnb_exitEncode(JNIEnv *env,
		jclass clazz)
{
	pthread_mutex_lock(&lock);
	if (encoder != NULL && pending_count > 0) {
		memset(pending + pending_count, 0, (size_t) (FRAME_SAMPLES - pending_count) * sizeof(short));
		write_frame(pending);
	}
	close_recording();
	pthread_mutex_unlock(&lock);
}
