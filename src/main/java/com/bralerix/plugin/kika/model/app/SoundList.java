/*
 * Holds a list of sounds, null until something sets it.
 */
package com.bralerix.plugin.kika.model.app;

import java.util.List;

public class SoundList {
    public List<Sound> soundList;
}
