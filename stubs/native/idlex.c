/*
 * Stand-in for the client's Linux helper library "idlex" (libidlex.so), the native side of
 * com.novell.messenger.client.Idle, written here because the original is not to be had.
 * What it does:
 *  - idle detection: a thread asks the X server (XScreenSaverQueryInfo) once a second how long
 *    there has been no input, calls Idle.onIdle(1) once that reaches the idle minutes and
 *    Idle.onIdle(0) on the next input;
 *  - isKDE: from the desktop session's environment;
 *  - auto-start: a desktop entry in the autostart folder ($XDG_CONFIG_HOME or ~/.config)/autostart
 *    that runs the command line of this process in its folder (the -P- password argument left
 *    out);
 *  - tray: there is none here, so trayStart does nothing and isTrayShowing reports 0; presence
 *    updates and flashing, which go to the tray, do nothing.
 * Built by build.sh in this folder; the client finds it through java.library.path.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/stat.h>
#include <X11/Xlib.h>
#include <X11/extensions/scrnsaver.h>

#define IDLE_SIGNAL 1      /* Idle.onIdle: 1 shows the user idle, 0 means input came again */
#define POLL_MICROS 1000000

static JavaVM *jvm;
static jobject idleObject;              /* global reference to the Idle that started monitoring */
static pthread_t monitor;
static volatile int monitoring = 0;
static unsigned long idleLimitMillis;

static void callOnIdle(JNIEnv *env, int status)
{
    jclass cls = (*env)->GetObjectClass(env, idleObject);
    jmethodID m = (*env)->GetMethodID(env, cls, "onIdle", "(I)V");
    if (m != NULL)
        (*env)->CallVoidMethod(env, idleObject, m, (jint) status);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, cls);
}

static void *monitorIdle(void *arg)
{
    Display *display = (Display *) arg;
    XScreenSaverInfo *info = XScreenSaverAllocInfo();
    JNIEnv *env;
    int idle = 0;

    if ((*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, NULL) != JNI_OK) {
        XFree(info);
        XCloseDisplay(display);
        return NULL;
    }
    while (monitoring) {
        if (XScreenSaverQueryInfo(display, DefaultRootWindow(display), info)) {
            if (!idle && info->idle >= idleLimitMillis) {
                idle = 1;
                callOnIdle(env, IDLE_SIGNAL);
            } else if (idle && info->idle < idleLimitMillis) {
                idle = 0;
                callOnIdle(env, 0);
            }
        }
        usleep(POLL_MICROS);
    }
    XFree(info);
    XCloseDisplay(display);
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

static void stopMonitor(JNIEnv *env)
{
    if (!monitoring)
        return;
    monitoring = 0;
    pthread_join(monitor, NULL);
    (*env)->DeleteGlobalRef(env, idleObject);
    idleObject = NULL;
}

JNIEXPORT jint JNICALL Java_com_novell_messenger_client_Idle_idleStart(JNIEnv *env, jobject self, jint minutes)
{
    Display *display;
    int eventBase, errorBase;

    stopMonitor(env);
    display = XOpenDisplay(NULL);
    if (display == NULL)
        return -1;
    if (!XScreenSaverQueryExtension(display, &eventBase, &errorBase)) {
        XCloseDisplay(display);
        return -1;
    }
    (*env)->GetJavaVM(env, &jvm);
    idleObject = (*env)->NewGlobalRef(env, self);
    idleLimitMillis = (unsigned long) minutes * 60000UL;
    monitoring = 1;
    if (pthread_create(&monitor, NULL, monitorIdle, display) != 0) {
        monitoring = 0;
        (*env)->DeleteGlobalRef(env, idleObject);
        idleObject = NULL;
        XCloseDisplay(display);
        return -1;
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_novell_messenger_client_Idle_idleStop(JNIEnv *env, jobject self)
{
    stopMonitor(env);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_novell_messenger_client_Idle_trayStart(JNIEnv *env, jobject self,
        jstring appdir, jstring quit, jstring show, jstring mute, jstring options)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_novell_messenger_client_Idle_isTrayShowing(JNIEnv *env, jobject self)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_novell_messenger_client_Idle_updatePresence(JNIEnv *env, jobject self,
        jint status, jstring text)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_novell_messenger_client_Idle_isKDE(JNIEnv *env, jobject self)
{
    const char *desktop = getenv("XDG_CURRENT_DESKTOP");
    if (getenv("KDE_FULL_SESSION") != NULL)
        return 1;
    return (desktop != NULL && strstr(desktop, "KDE") != NULL) ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_com_novell_messenger_client_Idle_getNativeTaskBarSize(JNIEnv *env, jobject self)
{
    return 0;
}

/* No tray: the same location the Java side uses without the library. */
JNIEXPORT jint JNICALL Java_com_novell_messenger_client_Idle_getNativeTaskBarLocation(JNIEnv *env, jobject self)
{
    return 4;
}

JNIEXPORT jint JNICALL Java_com_novell_messenger_client_Idle_flashWindow(JNIEnv *env, jobject self,
        jstring title, jboolean ipcdialog)
{
    return 0;
}

/* path of the autostart entry; 0 when there is no home folder */
static int autostartFile(char *path, size_t size, int makeFolder)
{
    const char *config = getenv("XDG_CONFIG_HOME");
    const char *home = getenv("HOME");
    char folder[4096];

    if (config != NULL && config[0] != '\0')
        snprintf(folder, sizeof folder, "%s", config);
    else if (home != NULL && home[0] != '\0')
        snprintf(folder, sizeof folder, "%s/.config", home);
    else
        return 0;
    if (makeFolder)
        mkdir(folder, 0700);
    strncat(folder, "/autostart", sizeof folder - strlen(folder) - 1);
    if (makeFolder)
        mkdir(folder, 0700);
    snprintf(path, size, "%s/messenger.desktop", folder);
    return 1;
}

JNIEXPORT jint JNICALL Java_com_novell_messenger_client_Idle_isAutoStartSupportedNative(JNIEnv *env, jobject self)
{
    char path[4200];
    return autostartFile(path, sizeof path, 0);
}

JNIEXPORT jint JNICALL Java_com_novell_messenger_client_Idle_isAutoStartNative(JNIEnv *env, jobject self)
{
    char path[4200];
    return (autostartFile(path, sizeof path, 0) && access(path, F_OK) == 0) ? 1 : 0;
}

/* writes one argument quoted as a desktop entry's Exec key wants it */
static void writeQuoted(FILE *out, const char *arg)
{
    fputc('"', out);
    for (; *arg; arg++) {
        if (*arg == '"' || *arg == '`' || *arg == '$')
            fputs("\\\\", out);
        else if (*arg == '\\')
            fputs("\\\\\\", out);
        else if (*arg == '%')
            fputc('%', out);
        fputc(*arg, out);
    }
    fputc('"', out);
}

JNIEXPORT jint JNICALL Java_com_novell_messenger_client_Idle_setAutoStartNative(JNIEnv *env, jobject self, jboolean enabled)
{
    char path[4200], cmdline[65536], cwd[4096];
    FILE *in, *out;
    size_t n, i;
    int first = 1;

    if (!autostartFile(path, sizeof path, enabled))
        return -1;
    if (!enabled)
        return (unlink(path) == 0 || access(path, F_OK) != 0) ? 0 : -1;

    in = fopen("/proc/self/cmdline", "r");
    if (in == NULL)
        return -1;
    n = fread(cmdline, 1, sizeof cmdline - 1, in);
    fclose(in);
    cmdline[n] = '\0';
    out = fopen(path, "w");
    if (out == NULL)
        return -1;
    fputs("[Desktop Entry]\nType=Application\nName=Messenger\n", out);
    if (getcwd(cwd, sizeof cwd) != NULL)
        fprintf(out, "Path=%s\n", cwd);    /* the command line may hold relative paths */
    fputs("Exec=", out);
    for (i = 0; i < n; i += strlen(cmdline + i) + 1) {
        if (strncmp(cmdline + i, "-P-", 3) == 0)
            continue;
        if (!first)
            fputc(' ', out);
        writeQuoted(out, cmdline + i);
        first = 0;
    }
    fputs("\nX-GNOME-Autostart-enabled=true\n", out);
    fclose(out);
    return 0;
}
