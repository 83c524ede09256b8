// Stand-in for the Firebase Auth Flutter plugin's generated (Pigeon) host APIs (not served): a message's arguments to the API, the answer or error back as the reply.
package io.flutter.plugins.firebase.auth;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.flutter.plugin.common.BasicMessageChannel;

public final class GeneratedAndroidFirebaseAuth {
    private GeneratedAndroidFirebaseAuth() {
    }

    public interface Result<T> {
        void success(T result);

        void error(Throwable error);
    }

    public interface GenerateInterfaces {
        void pigeonInterface(Object info);

        static void a(GenerateInterfaces api, Object message, BasicMessageChannel.Reply reply) {
            try {
                api.pigeonInterface(((List) message).get(0));
                reply.reply(Collections.singletonList(null));
            } catch (Throwable error) {
                reply.reply(wrapError(error));
            }
        }
    }

    public interface MultiFactoResolverHostApi {
        void resolveSignIn(String resolverId, Object assertion, String totpAssertionId, Result<Object> result);

        static void e(MultiFactoResolverHostApi api, Object message, BasicMessageChannel.Reply reply) {
            List arguments = (List) message;
            api.resolveSignIn((String) arguments.get(0), arguments.get(1), (String) arguments.get(2), new Result<Object>() {
                @Override
                public void success(Object result) {
                    reply.reply(Collections.singletonList(result));
                }

                @Override
                public void error(Throwable error) {
                    reply.reply(wrapError(error));
                }
            });
        }
    }

    /** [error class, message, details], as a Pigeon error travels. */
    static List<Object> wrapError(Throwable error) {
        // Pigeon's generated wrapError sends toString(), then the class name, then cause and stack
        // trace as details; this stub sends the class name, the message and null.
        return Arrays.asList(error.getClass().getSimpleName(), error.getMessage(), null);
    }
}
