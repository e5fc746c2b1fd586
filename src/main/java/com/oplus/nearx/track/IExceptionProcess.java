/*
 * Three callbacks an implementer supplies: a version string, a yes-or-no per exception given the
 * failing thread, and extra key-value properties.
 */
package com.oplus.nearx.track;

import com.oplus.nearx.visulization_assist.TrackSerializable;

/**
 * Decides which uncaught exceptions the track SDK records, and what module version and extra
 * properties go with each record.
 */
public interface IExceptionProcess {

    String getModuleVersion();

    boolean filter(Thread thread, Throwable exception);

    TrackSerializable getKvProperties();
}
