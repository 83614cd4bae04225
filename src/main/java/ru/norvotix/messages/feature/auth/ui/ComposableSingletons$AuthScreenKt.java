/*
 * Holds the fixed composable pieces for the authentication screen: one background, five link
 * labels and a preview of the login form. Each piece is a static method that is wrapped once by
 * composableLambdaInstance into a static field, and the getters at the end hand out that shared
 * wrapper. Every body follows the same shape: the composer decides from the change bits whether to
 * run, trace start and end calls bracket the work when tracing is active, and otherwise the
 * composer skips to the group end. The preview keeps no-op callbacks in remember slots and passes
 * them, with AuthMode.Login, to AuthScreenKt.AuthForm.
 */
package ru.norvotix.messages.feature.auth.ui;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import ru.norvotix.messages.R;
import ru.norvotix.messages.ui.component.AppBackgroundKt;

public final class ComposableSingletons$AuthScreenKt {
    /**
     * Single shared instance through which the getters below are reached.
     */
    public static final ComposableSingletons$AuthScreenKt INSTANCE = new ComposableSingletons$AuthScreenKt();
    /**
     * Created once when the class is initialised, so every read of this field returns the same
     * wrapper object. The key passed here matches the key that appBackgroundContent sends to
     * traceEventStart, which ties trace events to this lambda.
     */
    private static Function2<Composer, Integer, Unit> lambda$_329751565 = (Function2) ComposableLambdaKt.composableLambdaInstance(-329751565,
            false, (Function2<Composer, Integer, Unit>) ComposableSingletons$AuthScreenKt::appBackgroundContent);
    /**
     * The four wrappers below follow the same pattern: each key matches the key used by the
     * traceEventStart call inside its method.
     */
    private static Function3<RowScope, Composer, Integer, Unit> lambda$372709967 = (Function3) ComposableLambdaKt.composableLambdaInstance(372709967,
            false,
            (Function3<RowScope, Composer, Integer, Unit>) ComposableSingletons$AuthScreenKt::forgotPasswordLinkContent);
    private static Function3<RowScope, Composer, Integer, Unit> lambda$234882694 = (Function3) ComposableLambdaKt.composableLambdaInstance(234882694,
            false,
            (Function3<RowScope, Composer, Integer, Unit>) ComposableSingletons$AuthScreenKt::forgotPasswordBackToLoginContent);
    private static Function3<RowScope, Composer, Integer, Unit> lambda$484161095 = (Function3) ComposableLambdaKt.composableLambdaInstance(484161095,
            false,
            (Function3<RowScope, Composer, Integer, Unit>) ComposableSingletons$AuthScreenKt::resetPasswordLinkContent);
    private static Function3<RowScope, Composer, Integer, Unit> lambda$1524290992 = (Function3) ComposableLambdaKt.composableLambdaInstance(1524290992,
            false,
            (Function3<RowScope, Composer, Integer, Unit>) ComposableSingletons$AuthScreenKt::resetPasswordBackToLoginContent);
    private static Function3<RowScope, Composer, Integer, Unit> lambda$733439496 = (Function3) ComposableLambdaKt.composableLambdaInstance(733439496,
            false,
            (Function3<RowScope, Composer, Integer, Unit>) ComposableSingletons$AuthScreenKt::registerBackToLoginContent);
    /**
     * Wraps the preview body; like the others, it is assigned only here and nowhere else in the
     * class.
     */
    private static Function2<Composer, Integer, Unit> lambda$1784349762 = (Function2) ComposableLambdaKt.composableLambdaInstance(1784349762,
            false, (Function2<Composer, Integer, Unit>) ComposableSingletons$AuthScreenKt::authFormPreviewContent);

    /**
     * Draws the application background with no parameters of its own and returns Unit so it fits
     * the Function2 shape.
     */
    static final Unit appBackgroundContent(Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "C79@3143L15:AuthScreen.kt#t1rnuy");
        // With no parameters, only the low two bits matter: changed = 2 means nothing is marked as
        // changed and the composer may skip, while changed = 3 gives 3 != 2 and the body runs.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-329751565, changed, -1,
                        "ru.norvotix.messages.feature.auth.ui.ComposableSingletons$AuthScreenKt.lambda$-329751565.<anonymous> (AuthScreen.kt:79)");
            }
            // The 0 tells AppBackground that no argument change bits are set.
            AppBackgroundKt.AppBackground(composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Reuses what was emitted last time instead of running the body again; this branch
            // must stay paired with shouldExecute for the group structure to stay balanced.
            composer.skipToGroupEnd();
        }
        // Return value carries no data; only the side effects on the composer count.
        return Unit.INSTANCE;
    }

    /**
     * Label for the link into the forgot-password flow; the RowScope receiver is accepted but
     * never read.
     */
    static final Unit forgotPasswordLinkContent(RowScope scope, Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "C364@15355L50,364@15350L56:AuthScreen.kt#t1rnuy");
        // Mask 17 keeps only bits 0 and 4, so change bits for the unused scope, held in bits 1 to
        // 3, never force a run. Example: changed = 16 gives 16, so skipping is allowed; changed =
        // 17 gives 17, so the body runs.
        if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(372709967, changed, -1,
                        "ru.norvotix.messages.feature.auth.ui.ComposableSingletons$AuthScreenKt.lambda$372709967.<anonymous> (AuthScreen.kt:364)");
            }
            // Only the resolved string is given; every other Text argument is passed as null or
            // zero, and the final mask selects the defaults for those arguments.
            TextKt.Text_Nvy7gAk(StringResources_androidKt.stringResource(R.string.auth_forgot_password_link, composer, 0),
                    null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0,
                    0, 262142);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Shows the back-to-login text inside the forgot-password flow; the same resource is also used
     * by two other labels below.
     */
    static final Unit forgotPasswordBackToLoginContent(RowScope scope, Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "C384@16345L43,384@16340L49:AuthScreen.kt#t1rnuy");
        if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(234882694, changed, -1,
                        "ru.norvotix.messages.feature.auth.ui.ComposableSingletons$AuthScreenKt.lambda$234882694.<anonymous> (AuthScreen.kt:384)");
            }
            // Reads the string through the composer, so the text follows the current resource
            // configuration when composition runs again.
            TextKt.Text_Nvy7gAk(StringResources_androidKt.stringResource(R.string.auth_back_to_login, composer, 0),
                    null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0,
                    0, 262142);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Label for the link into the reset-password flow, built in the same way as the other link
     * labels.
     */
    static final Unit resetPasswordLinkContent(RowScope scope, Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "C389@16569L49,389@16564L55:AuthScreen.kt#t1rnuy");
        if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(484161095, changed, -1,
                        "ru.norvotix.messages.feature.auth.ui.ComposableSingletons$AuthScreenKt.lambda$484161095.<anonymous> (AuthScreen.kt:389)");
            }
            TextKt.Text_Nvy7gAk(StringResources_androidKt.stringResource(R.string.auth_reset_password_link, composer, 0),
                    null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0,
                    0, 262142);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Back-to-login label for the reset-password flow; apart from its key it matches the other two
     * back-to-login labels.
     */
    static final Unit resetPasswordBackToLoginContent(RowScope scope, Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "C392@16736L43,392@16731L49:AuthScreen.kt#t1rnuy");
        if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1524290992, changed, -1,
                        "ru.norvotix.messages.feature.auth.ui.ComposableSingletons$AuthScreenKt.lambda$1524290992.<anonymous> (AuthScreen.kt:392)");
            }
            TextKt.Text_Nvy7gAk(StringResources_androidKt.stringResource(R.string.auth_back_to_login, composer, 0),
                    null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0,
                    0, 262142);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Back-to-login label shown while registering; it uses the same string resource as the other
     * two.
     */
    static final Unit registerBackToLoginContent(RowScope scope, Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "C397@16951L43,397@16946L49:AuthScreen.kt#t1rnuy");
        if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(733439496, changed, -1,
                        "ru.norvotix.messages.feature.auth.ui.ComposableSingletons$AuthScreenKt.lambda$733439496.<anonymous> (AuthScreen.kt:397)");
            }
            TextKt.Text_Nvy7gAk(StringResources_androidKt.stringResource(R.string.auth_back_to_login, composer, 0),
                    null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0,
                    0, 262142);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    // Preview of the login form; every callback is a remembered no-op.
    static final Unit authFormPreviewContent(Composer composer, int changed) {
        ComposerKt.sourceInformation(composer,
                "C462@19061L2,463@19087L11,464@19125L17,465@19175L2,466@19209L17,467@19255L2,457@18893L375:AuthScreen.kt#t1rnuy");
        // Preview body; it is guarded by the same no-parameter rule as appBackgroundContent.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1784349762, changed, -1,
                        "ru.norvotix.messages.feature.auth.ui.ComposableSingletons$AuthScreenKt.lambda$1784349762.<anonymous> (AuthScreen.kt:457)");
            }
            // Fixes the preview to the login mode, so the register and reset layouts are not
            // rendered here.
            AuthMode mode = AuthMode.Login;
            // Each marker start and end pair brackets a single remember slot; the six slots are
            // read in a fixed order.
            ComposerKt.sourceInformationMarkerStart(composer, 1068175876, "CC(remember):AuthScreen.kt#9igjgp");
            // rememberedValue returns the next slot in order. Reordering these blocks would make a
            // later pass read a lambda of a different shape, and the cast below it would then
            // fail.
            Object switchModeValue = composer.rememberedValue();
            // Empty appears only on the first composition, so the no-op is created once and
            // stored; later passes get the same instance back, and AuthForm sees callbacks that
            // never change.
            if (switchModeValue == Composer.Companion.getEmpty()) {
                switchModeValue = (Function1<AuthMode, Unit>) it -> Unit.INSTANCE;
                composer.updateRememberedValue(switchModeValue);
            }
            // Raw cast is needed because the slot is typed Object.
            Function1 onSwitchMode = (Function1) switchModeValue;
            ComposerKt.sourceInformationMarkerEnd(composer);
            ComposerKt.sourceInformationMarkerStart(composer, 1068176717, "CC(remember):AuthScreen.kt#9igjgp");
            Object loginValue = composer.rememberedValue();
            if (loginValue == Composer.Companion.getEmpty()) {
                // Login callback takes two strings and ignores both.
                loginValue = (Function2<String, String, Unit>) (first, second) -> Unit.INSTANCE;
                composer.updateRememberedValue(loginValue);
            }
            Function2 onLogin = (Function2) loginValue;
            ComposerKt.sourceInformationMarkerEnd(composer);
            ComposerKt.sourceInformationMarkerStart(composer, 1068177939, "CC(remember):AuthScreen.kt#9igjgp");
            Object registerValue = composer.rememberedValue();
            if (registerValue == Composer.Companion.getEmpty()) {
                // Register callback takes four strings and discards all of them.
                registerValue = (Function4<String, String, String, String, Unit>) (first, second, third, fourth) -> Unit.INSTANCE;
                composer.updateRememberedValue(registerValue);
            }
            Function4 onRegister = (Function4) registerValue;
            ComposerKt.sourceInformationMarkerEnd(composer);
            ComposerKt.sourceInformationMarkerStart(composer, 1068179524, "CC(remember):AuthScreen.kt#9igjgp");
            Object forgotPasswordValue = composer.rememberedValue();
            if (forgotPasswordValue == Composer.Companion.getEmpty()) {
                // Forgot-password callback takes one string and does nothing with it.
                forgotPasswordValue = (Function1<String, Unit>) it -> Unit.INSTANCE;
                composer.updateRememberedValue(forgotPasswordValue);
            }
            Function1 onForgotPassword = (Function1) forgotPasswordValue;
            ComposerKt.sourceInformationMarkerEnd(composer);
            ComposerKt.sourceInformationMarkerStart(composer, 1068180627, "CC(remember):AuthScreen.kt#9igjgp");
            Object resetPasswordValue = composer.rememberedValue();
            if (resetPasswordValue == Composer.Companion.getEmpty()) {
                // Reset callback has the same four-string shape as register and is stored in its
                // own slot.
                resetPasswordValue = (Function4<String, String, String, String, Unit>) (first, second, third, fourth) -> Unit.INSTANCE;
                composer.updateRememberedValue(resetPasswordValue);
            }
            Function4 onResetPassword = (Function4) resetPasswordValue;
            ComposerKt.sourceInformationMarkerEnd(composer);
            ComposerKt.sourceInformationMarkerStart(composer, 1068182084, "CC(remember):AuthScreen.kt#9igjgp");
            Object passwordResetSuccessValue = composer.rememberedValue();
            if (passwordResetSuccessValue == Composer.Companion.getEmpty()) {
                // Success callback takes no arguments and returns Unit directly.
                passwordResetSuccessValue = (Function0<Unit>) () -> Unit.INSTANCE;
                composer.updateRememberedValue(passwordResetSuccessValue);
            }
            Function0 onPasswordResetSuccess = (Function0) passwordResetSuccessValue;
            ComposerKt.sourceInformationMarkerEnd(composer);
            // The false and the two nulls stand in for arguments the preview does not supply; the
            // integer arguments that follow carry the change and default bits for this call.
            AuthScreenKt.AuthForm(mode, false, null, null, onSwitchMode, onLogin, onRegister, onForgotPassword,
                    onResetPassword, onPasswordResetSuccess, null, composer, 920350134, 0, 1024);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skip branch of the preview, taken when nothing is marked as changed and the composer
            // allows skipping.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Getters hand out the shared wrappers; none of them creates a new instance.
     */
    public final Function2<Composer, Integer, Unit> getLambda$_329751565$app() {
        return lambda$_329751565;
    }

    public final Function3<RowScope, Composer, Integer, Unit> getLambda$1524290992$app() {
        return lambda$1524290992;
    }

    public final Function2<Composer, Integer, Unit> getLambda$1784349762$app() {
        return lambda$1784349762;
    }

    public final Function3<RowScope, Composer, Integer, Unit> getLambda$234882694$app() {
        return lambda$234882694;
    }

    public final Function3<RowScope, Composer, Integer, Unit> getLambda$372709967$app() {
        return lambda$372709967;
    }

    public final Function3<RowScope, Composer, Integer, Unit> getLambda$484161095$app() {
        return lambda$484161095;
    }

    /**
     * Last getter; like the others, it returns the field as it was set at class initialisation.
     */
    public final Function3<RowScope, Composer, Integer, Unit> getLambda$733439496$app() {
        return lambda$733439496;
    }
}
