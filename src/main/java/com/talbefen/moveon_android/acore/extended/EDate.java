/*
 * An empty subclass of java.util.Date that adds no fields or behaviour.
 */
package com.talbefen.moveon_android.acore.extended;

import java.util.Date;

public class EDate extends Date
{
}
