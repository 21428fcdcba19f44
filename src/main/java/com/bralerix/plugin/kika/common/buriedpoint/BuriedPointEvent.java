package com.bralerix.plugin.kika.common.buriedpoint;

/**
 * The analytics point an ad card is shown for.
 */
public class BuriedPointEvent {
}
