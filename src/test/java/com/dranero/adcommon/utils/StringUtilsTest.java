package com.dranero.adcommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Locale;

public class StringUtilsTest {

    private Locale saved;

    @Before
    public void fixLocale() {
        // bytesToHuman formats with the default locale's decimal separator
        saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void bytesToHumanTakesLargestUnitNotAboveSize() {
        assertEquals("1.5 KB", StringUtils.bytesToHuman(1536));
        assertEquals("1 MB", StringUtils.bytesToHuman(1048576));
        assertEquals("1023 B", StringUtils.bytesToHuman(1023));
        assertEquals("1.33 GB", StringUtils.bytesToHuman(1024L * 1024 * 1024 * 4 / 3));
    }

    @Test
    public void bytesToHumanGivesZeroBytesBelowOne() {
        assertEquals("0 B", StringUtils.bytesToHuman(0));
        assertEquals("0 B", StringUtils.bytesToHuman(-5));
    }

    @Test
    public void isEmptyOnlyForNullOrZeroLength() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty(" "));
    }

    @Test
    public void stackTraceNamesTheException() {
        String trace = StringUtils.getStackTrace(new IllegalStateException("boom"));
        assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: boom"));
    }
}
