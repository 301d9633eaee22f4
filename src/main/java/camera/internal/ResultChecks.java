/*
 * Checks a resumed step's result: a failure is thrown, as Kotlin's throwOnFailure does.
 */
package camera.internal;

public final class ResultChecks {
    public static void checkResult(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }
}
