/*
 * Opens call and meeting screens by forwarding to same-named static methods of BAVideoPagegoApi
 * through BABusinessApi.invokeMethod. Each parameter type array must match the target signature
 * exactly, because the lookup uses getMethod.
 */
package com.norveno.im.api;

import android.content.Context;

public class BAPageToApi {
        
        public static void goBAAVCallActivity(Context inContext,String conversationId,Boolean inIsGroup,
                Boolean inIsOutGoing ,int playRingId) {
            // int.class matches a primitive int parameter, and reflection unboxes the boxed
            // playRingId to fit it.
            invokeMethod("goBAAVCallActivity", new Class[]{Context.class, String.class,
                    Boolean.class, Boolean.class, int.class}, new Object[]{inContext,
                            conversationId, inIsGroup, inIsOutGoing, playRingId});
        }
        
        public static void goBAMeetingListActivity(Context context,Boolean isOpenFromUser) {
            invokeMethod("goBAMeetingListActivity", new Class[]{Context.class, Boolean.class},
                            new Object[]{context,isOpenFromUser});
        }

        public static void goBAMeetingListActivity(Context context) {
            invokeMethod("goBAMeetingListActivity", new Class[]{Context.class},
                            new Object[]{context});
        }

    /**
     * Returns null when the class, method or call fails, and the failure is only printed.
     */
    public static Object invokeMethod(String methodName, Class[] classTypes, Object[] classObjects) {
        return BABusinessApi.invokeMethod("com.norveno.im.api.BAVideoPagegoApi", methodName,
                classTypes, classObjects);
    }

}
