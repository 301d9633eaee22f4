/*
 * Stand-in for the local_auth plugin's authentication helper: the callback of its biometric prompt and
 * the prompt's settings; authenticate starts the authentication.
 */
package io.flutter.plugins.localauth;

import androidx.biometric.BiometricPrompt;

public class AuthenticationHelper extends BiometricPrompt.AuthenticationCallback {
    public final BiometricPrompt.PromptInfo promptInfo;

    public AuthenticationHelper(BiometricPrompt.PromptInfo promptInfo) {
        this.promptInfo = promptInfo;
    }

    public static void authenticate(BiometricPrompt biometricPrompt, AuthenticationHelper helper) {
        biometricPrompt.authenticate(helper.promptInfo);
    }
}
