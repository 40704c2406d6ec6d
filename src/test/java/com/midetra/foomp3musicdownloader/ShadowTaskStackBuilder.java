package com.midetra.foomp3musicdownloader;

import android.app.TaskStackBuilder;
import android.content.Context;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host side: Robolectric drops the starts that TaskStackBuilder sends to the system, so this hands
 * them to its source context's startActivities, which Robolectric records as a device would start
 * them. Registered in robolectric.properties.
 */
@Implements(TaskStackBuilder.class)
public class ShadowTaskStackBuilder {
    @RealObject
    private TaskStackBuilder builder;

    @Implementation
    protected void startActivities(Bundle options) {
        ReflectionHelpers.<Context>getField(builder, "mSourceContext").startActivities(builder.getIntents(), options);
    }
}
