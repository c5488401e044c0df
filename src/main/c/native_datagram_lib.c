/*
 * native-datagram-lib: the packet codec behind com.dalvevio.data.NativeApis.
 *
 * Frame (all header numbers little-endian, as PacketAssembler.buildHeaderBytes writes them):
 *   0-1   FE F0 start flag          2-3   frame length = body + 44
 *   4     protocol version (3)      5     communication mode 0x05
 *   6-7   serial                    8-11  session / destination id
 *   12-13 business code             14    request code (1 request, 2 reply)
 *   15    error code                16-17 control property (high byte: body encrypt flag)
 *   18-23 relation id (MAC or id)   24-27 send time (seconds)
 *   28-37 app id / extension        38-39 F0 FE end flag
 *   then the body, then 4 check bytes: CRC16(header||body) and CRC16(those 2 bytes||key), as
 *   PacketAssembler.appendChecksum computes them.
 * The body is carried as given: the Java side encrypts it before assembly and decrypts it after
 * disassembly by the control property (HexAesCrypto / GcmCipher). The key only enters the second
 * check value; disassembly has no key, so it checks the first, unless all four check bytes are zero: the app
 * rebuilds a frame with none around each result the server pushes (DataParser0x0103) and queues it as received.
 * ProtocolHeader's fields are read and written here by name.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define HEADER_LENGTH 40
#define TAIL_LENGTH 4
#define MIN_FRAME (HEADER_LENGTH + TAIL_LENGTH)

static jfieldID fSerial, fBusinessCode, fRequestCode, fSession, fErrcode, fControl, fVersion, fRelationId, fAppId;
static jclass integerClass;
static jmethodID integerValueOf, integerIntValue;
static uint16_t lastSerial;

/* ---- CRC-16/CCITT (poly 0x1021, initial 0xFFFF) ---- */

static uint16_t crc16(uint16_t crc, const uint8_t *data, size_t length) {
    for (size_t i = 0; i < length; i++) {
        crc ^= (uint16_t) (data[i] << 8);
        for (int bit = 0; bit < 8; bit++)
            crc = (crc & 0x8000) ? (uint16_t) ((crc << 1) ^ 0x1021) : (uint16_t) (crc << 1);
    }
    return crc;
}

/* ---- AES-256 (ECB blocks) ---- */

static uint8_t sbox[256], inverseSbox[256];

static uint8_t rotl8(uint8_t x, int shift) { return (uint8_t) ((x << shift) | (x >> (8 - shift))); }

static uint8_t xtime(uint8_t x) { return (uint8_t) ((x << 1) ^ ((x & 0x80) ? 0x1B : 0)); }

static uint8_t gmul(uint8_t a, uint8_t b) {
    uint8_t product = 0;
    while (b) {
        if (b & 1) product ^= a;
        a = xtime(a);
        b >>= 1;
    }
    return product;
}

/* The S-box from GF(2^8) inverses and the affine map (FIPS-197 5.1.1). */
static void initSbox(void) {
    uint8_t p = 1, q = 1;
    do {
        p = (uint8_t) (p ^ xtime(p));       /* p *= 3 */
        q ^= (uint8_t) (q << 1);             /* q /= 3 */
        q ^= (uint8_t) (q << 2);
        q ^= (uint8_t) (q << 4);
        if (q & 0x80) q ^= 0x09;
        sbox[p] = (uint8_t) (q ^ rotl8(q, 1) ^ rotl8(q, 2) ^ rotl8(q, 3) ^ rotl8(q, 4) ^ 0x63);
    } while (p != 1);
    sbox[0] = 0x63;
    for (int i = 0; i < 256; i++) inverseSbox[sbox[i]] = (uint8_t) i;
}

static void expandKey(const uint8_t key[32], uint8_t roundKeys[240]) {
    uint8_t rcon = 1;
    memcpy(roundKeys, key, 32);
    for (int i = 8; i < 60; i++) {
        uint8_t t[4];
        memcpy(t, roundKeys + 4 * (i - 1), 4);
        if (i % 8 == 0) {
            uint8_t first = t[0];
            t[0] = (uint8_t) (sbox[t[1]] ^ rcon);
            t[1] = sbox[t[2]];
            t[2] = sbox[t[3]];
            t[3] = sbox[first];
            rcon = xtime(rcon);
        } else if (i % 8 == 4) {
            for (int j = 0; j < 4; j++) t[j] = sbox[t[j]];
        }
        for (int j = 0; j < 4; j++) roundKeys[4 * i + j] = (uint8_t) (roundKeys[4 * (i - 8) + j] ^ t[j]);
    }
}

static void encryptBlock(uint8_t s[16], const uint8_t roundKeys[240]) {
    for (int i = 0; i < 16; i++) s[i] ^= roundKeys[i];
    for (int round = 1; round <= 14; round++) {
        uint8_t t[16];
        for (int i = 0; i < 16; i++) t[i] = sbox[s[(i + 4 * (i % 4)) % 16]];  /* SubBytes + ShiftRows */
        for (int c = 0; c < 4 && round < 14; c++) {                             /* MixColumns */
            uint8_t *col = t + 4 * c, a0 = col[0], a1 = col[1], a2 = col[2], a3 = col[3];
            col[0] = (uint8_t) (xtime(a0) ^ xtime(a1) ^ a1 ^ a2 ^ a3);
            col[1] = (uint8_t) (a0 ^ xtime(a1) ^ xtime(a2) ^ a2 ^ a3);
            col[2] = (uint8_t) (a0 ^ a1 ^ xtime(a2) ^ xtime(a3) ^ a3);
            col[3] = (uint8_t) (xtime(a0) ^ a0 ^ a1 ^ a2 ^ xtime(a3));
        }
        for (int i = 0; i < 16; i++) s[i] = (uint8_t) (t[i] ^ roundKeys[16 * round + i]);
    }
}

static void decryptBlock(uint8_t s[16], const uint8_t roundKeys[240]) {
    for (int i = 0; i < 16; i++) s[i] ^= roundKeys[16 * 14 + i];
    for (int round = 13; round >= 0; round--) {
        uint8_t t[16];
        for (int i = 0; i < 16; i++) t[(i + 4 * (i % 4)) % 16] = inverseSbox[s[i]];  /* InvShiftRows + InvSubBytes */
        for (int i = 0; i < 16; i++) t[i] ^= roundKeys[16 * round + i];
        for (int c = 0; c < 4 && round > 0; c++) {                                     /* InvMixColumns */
            uint8_t *col = t + 4 * c, a0 = col[0], a1 = col[1], a2 = col[2], a3 = col[3];
            col[0] = (uint8_t) (gmul(a0, 14) ^ gmul(a1, 11) ^ gmul(a2, 13) ^ gmul(a3, 9));
            col[1] = (uint8_t) (gmul(a0, 9) ^ gmul(a1, 14) ^ gmul(a2, 11) ^ gmul(a3, 13));
            col[2] = (uint8_t) (gmul(a0, 13) ^ gmul(a1, 9) ^ gmul(a2, 14) ^ gmul(a3, 11));
            col[3] = (uint8_t) (gmul(a0, 11) ^ gmul(a1, 13) ^ gmul(a2, 9) ^ gmul(a3, 14));
        }
        memcpy(s, t, 16);
    }
}

/*
 * aesEncode/aesDecode: AES-256/ECB, no padding (the input is zero-filled up to whole blocks).
 * The library's built-in key is not in the source tree; the all-zero key stands in for it, as the
 * Java side's own fallback key (new byte[32]) does.
 */
static jbyteArray aesBlocks(JNIEnv *env, jbyteArray input, int encrypt) {
    if (input == NULL) return NULL;
    jsize length = (*env)->GetArrayLength(env, input);
    jsize outLength = encrypt ? (length + 15) / 16 * 16 : length / 16 * 16;
    uint8_t key[32] = {0}, roundKeys[240];
    uint8_t *buffer = calloc((size_t) outLength + 1, 1);
    if (buffer == NULL) return NULL;
    (*env)->GetByteArrayRegion(env, input, 0, length < outLength ? length : outLength, (jbyte *) buffer);
    expandKey(key, roundKeys);
    for (jsize i = 0; i < outLength; i += 16) {
        if (encrypt) encryptBlock(buffer + i, roundKeys);
        else decryptBlock(buffer + i, roundKeys);
    }
    jbyteArray result = (*env)->NewByteArray(env, outLength);
    if (result != NULL) (*env)->SetByteArrayRegion(env, result, 0, outLength, (jbyte *) buffer);
    free(buffer);
    return result;
}

/* ---- JNI ---- */

static void putShort(uint8_t *at, uint32_t value) {
    at[0] = (uint8_t) value;
    at[1] = (uint8_t) (value >> 8);
}

static void putInt(uint8_t *at, uint32_t value) {
    putShort(at, value);
    putShort(at + 2, value >> 16);
}

static uint32_t getShort(const uint8_t *at) { return (uint32_t) (at[0] | (at[1] << 8)); }

static uint32_t getInt(const uint8_t *at) { return getShort(at) | (getShort(at + 2) << 16); }

/* Copies a byte[] field into a fixed slot: shorter is zero-filled, longer is cut. */
static void readBytesField(JNIEnv *env, jobject head, jfieldID field, uint8_t *to, jsize size) {
    jbyteArray array = (jbyteArray) (*env)->GetObjectField(env, head, field);
    memset(to, 0, (size_t) size);
    if (array == NULL) return;
    jsize length = (*env)->GetArrayLength(env, array);
    (*env)->GetByteArrayRegion(env, array, 0, length < size ? length : size, (jbyte *) to);
}

static void writeBytesField(JNIEnv *env, jobject head, jfieldID field, const uint8_t *from, jsize size) {
    jbyteArray array = (*env)->NewByteArray(env, size);
    if (array == NULL) return;
    (*env)->SetByteArrayRegion(env, array, 0, size, (const jbyte *) from);
    (*env)->SetObjectField(env, head, field, array);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    (void) reserved;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    jclass header = (*env)->FindClass(env, "com/dalvevio/common/constant/ProtocolHeader");
    jclass integer = (*env)->FindClass(env, "java/lang/Integer");
    if (header == NULL || integer == NULL) return JNI_ERR;
    fSerial = (*env)->GetFieldID(env, header, "serial", "S");
    fBusinessCode = (*env)->GetFieldID(env, header, "businessCode", "S");
    fRequestCode = (*env)->GetFieldID(env, header, "requestCode", "B");
    fSession = (*env)->GetFieldID(env, header, "session", "J");
    fErrcode = (*env)->GetFieldID(env, header, "errcode", "I");
    fControl = (*env)->GetFieldID(env, header, "controlPreproty", "S");
    fVersion = (*env)->GetFieldID(env, header, "protocolVersion", "Ljava/lang/Integer;");
    fRelationId = (*env)->GetFieldID(env, header, "relationId", "[B");
    fAppId = (*env)->GetFieldID(env, header, "appId", "[B");
    integerClass = (*env)->NewGlobalRef(env, integer);
    integerValueOf = (*env)->GetStaticMethodID(env, integer, "valueOf", "(I)Ljava/lang/Integer;");
    integerIntValue = (*env)->GetMethodID(env, integer, "intValue", "()I");
    if (fSerial == NULL || fBusinessCode == NULL || fRequestCode == NULL || fSession == NULL || fErrcode == NULL
            || fControl == NULL || fVersion == NULL || fRelationId == NULL || fAppId == NULL
            || integerValueOf == NULL || integerIntValue == NULL) return JNI_ERR;
    initSbox();
    return JNI_VERSION_1_6;
}

JNIEXPORT jstring JNICALL Java_com_dalvevio_data_NativeApis_getStringFromNative(JNIEnv *env, jclass type) {
    (void) type;
    /* The library's secret is not in the source tree. */
    return (*env)->NewStringUTF(env, "");
}

/* The short app id mixed with the MAC, byte by byte, for `length` bytes. */
JNIEXPORT jbyteArray JNICALL Java_com_dalvevio_data_NativeApis_loginDynamicCode(
        JNIEnv *env, jclass type, jbyteArray shortAppId, jbyteArray sourceMac, jint length) {
    (void) type;
    if (shortAppId == NULL || sourceMac == NULL || length < 0) return (*env)->NewByteArray(env, 0);
    jsize appIdLength = (*env)->GetArrayLength(env, shortAppId), macLength = (*env)->GetArrayLength(env, sourceMac);
    if (length > appIdLength) length = appIdLength;
    jbyte *appId = (*env)->GetByteArrayElements(env, shortAppId, NULL);
    jbyte *mac = (*env)->GetByteArrayElements(env, sourceMac, NULL);
    jbyteArray result = (*env)->NewByteArray(env, length);
    for (jint i = 0; result != NULL && i < length; i++) {
        jbyte value = (jbyte) (appId[i] ^ (macLength > 0 ? mac[i % macLength] : 0));
        (*env)->SetByteArrayRegion(env, result, i, 1, &value);
    }
    (*env)->ReleaseByteArrayElements(env, shortAppId, appId, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, sourceMac, mac, JNI_ABORT);
    return result;
}

/*
 * Builds the whole frame from the header and the body. A header with serial 0 gets the next
 * serial of this library (never 0), written back into the header.
 */
JNIEXPORT jbyteArray JNICALL Java_com_dalvevio_data_NativeApis_assemblyPackage(
        JNIEnv *env, jclass type, jobject head, jbyteArray plainBytes, jbyteArray key) {
    (void) type;
    jsize bodyLength = plainBytes == NULL ? 0 : (*env)->GetArrayLength(env, plainBytes);
    jsize keyLength = key == NULL ? 0 : (*env)->GetArrayLength(env, key);
    jsize frameLength = bodyLength + MIN_FRAME;
    if (frameLength > 0xFFFF) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "body too long for one frame");
        return NULL;
    }
    uint8_t *frame = calloc((size_t) frameLength + (size_t) keyLength, 1);
    if (frame == NULL) return NULL;

    jshort serial = (*env)->GetShortField(env, head, fSerial);
    if (serial == 0) {
        uint16_t next;
        do next = __atomic_add_fetch(&lastSerial, 1, __ATOMIC_SEQ_CST); while (next == 0);
        serial = (jshort) next;
        (*env)->SetShortField(env, head, fSerial, serial);
    }
    jobject version = (*env)->GetObjectField(env, head, fVersion);

    frame[0] = 0xFE;
    frame[1] = 0xF0;
    putShort(frame + 2, (uint32_t) frameLength);
    frame[4] = (uint8_t) (version == NULL ? 3 : (*env)->CallIntMethod(env, version, integerIntValue));
    frame[5] = 0x05;
    putShort(frame + 6, (uint16_t) serial);
    putInt(frame + 8, (uint32_t) (*env)->GetLongField(env, head, fSession));
    putShort(frame + 12, (uint16_t) (*env)->GetShortField(env, head, fBusinessCode));
    frame[14] = (uint8_t) (*env)->GetByteField(env, head, fRequestCode);
    frame[15] = (uint8_t) (*env)->GetIntField(env, head, fErrcode);
    putShort(frame + 16, (uint16_t) (*env)->GetShortField(env, head, fControl));
    readBytesField(env, head, fRelationId, frame + 18, 6);
    putInt(frame + 24, (uint32_t) time(NULL));
    readBytesField(env, head, fAppId, frame + 28, 10);
    frame[38] = 0xF0;
    frame[39] = 0xFE;
    if (bodyLength > 0) (*env)->GetByteArrayRegion(env, plainBytes, 0, bodyLength, (jbyte *) frame + HEADER_LENGTH);

    uint8_t *tail = frame + HEADER_LENGTH + bodyLength;
    putShort(tail, crc16(0xFFFF, frame, (size_t) (HEADER_LENGTH + bodyLength)));
    /* the key is laid after the first check value just long enough to run the second CRC over both */
    if (keyLength > 0) (*env)->GetByteArrayRegion(env, key, 0, keyLength, (jbyte *) tail + 2);
    putShort(tail + 2, crc16(0xFFFF, tail, (size_t) (2 + keyLength)));

    jbyteArray result = (*env)->NewByteArray(env, frameLength);
    if (result != NULL) (*env)->SetByteArrayRegion(env, result, 0, frameLength, (jbyte *) frame);
    free(frame);
    return result;
}

/*
 * Checks one frame (flags, length, first check value), fills the header and copies the body into
 * `out` (as much as fits). 0 = ok; 1 = too short; 2 = bad start/end flags; 3 = length field
 * disagrees with the bytes; 4 = bad check value.
 */
JNIEXPORT jint JNICALL Java_com_dalvevio_data_NativeApis_disassemblyPackage(
        JNIEnv *env, jclass type, jbyteArray datagram, jobject head, jbyteArray out) {
    (void) type;
    if (datagram == NULL || head == NULL) return 1;
    jsize length = (*env)->GetArrayLength(env, datagram);
    if (length < MIN_FRAME) return 1;
    jbyte *raw = (*env)->GetByteArrayElements(env, datagram, NULL);
    const uint8_t *frame = (const uint8_t *) raw;
    jint result = 0;
    uint32_t frameLength = getShort(frame + 2);
    if (frame[0] != 0xFE || frame[1] != 0xF0 || frame[38] != 0xF0 || frame[39] != 0xFE) {
        result = 2;
    } else if (frameLength < MIN_FRAME || frameLength > (uint32_t) length) {
        result = 3;
    } else {
        uint32_t bodyLength = frameLength - MIN_FRAME;
        const uint8_t *tail = frame + HEADER_LENGTH + bodyLength;
        /* four zero check bytes: a frame the app rebuilt itself around a pushed result (DataParser0x0103) */
        int unchecked = tail[0] == 0 && tail[1] == 0 && tail[2] == 0 && tail[3] == 0;
        if (!unchecked && getShort(tail) != crc16(0xFFFF, frame, HEADER_LENGTH + bodyLength)) {
            result = 4;
        } else {
            (*env)->SetShortField(env, head, fSerial, (jshort) getShort(frame + 6));
            (*env)->SetLongField(env, head, fSession, (jlong) getInt(frame + 8));
            (*env)->SetShortField(env, head, fBusinessCode, (jshort) getShort(frame + 12));
            (*env)->SetByteField(env, head, fRequestCode, (jbyte) frame[14]);
            (*env)->SetIntField(env, head, fErrcode, frame[15]);
            (*env)->SetShortField(env, head, fControl, (jshort) getShort(frame + 16));
            (*env)->SetObjectField(env, head, fVersion,
                    (*env)->CallStaticObjectMethod(env, integerClass, integerValueOf, (jint) frame[4]));
            writeBytesField(env, head, fRelationId, frame + 18, 6);
            writeBytesField(env, head, fAppId, frame + 28, 10);
            if (out != NULL) {
                jsize outLength = (*env)->GetArrayLength(env, out);
                jsize copy = (jsize) bodyLength < outLength ? (jsize) bodyLength : outLength;
                (*env)->SetByteArrayRegion(env, out, 0, copy, (const jbyte *) frame + HEADER_LENGTH);
            }
        }
    }
    (*env)->ReleaseByteArrayElements(env, datagram, raw, JNI_ABORT);
    return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_dalvevio_data_NativeApis_aesEncode(JNIEnv *env, jclass type, jbyteArray input) {
    (void) type;
    return aesBlocks(env, input, 1);
}

JNIEXPORT jbyteArray JNICALL Java_com_dalvevio_data_NativeApis_aesDecode(JNIEnv *env, jclass type, jbyteArray input) {
    (void) type;
    return aesBlocks(env, input, 0);
}
