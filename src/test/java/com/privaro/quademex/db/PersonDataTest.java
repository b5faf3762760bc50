package com.privaro.quademex.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonDataTest {

    @Test
    public void aPersonAddedIsReadBack() {
        new PersonData(RuntimeEnvironment.getApplication()).add("王五", "7", "tok");
        assertEquals("王五", new PersonData(RuntimeEnvironment.getApplication()).getPersonName());
    }
}
