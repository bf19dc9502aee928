/*
 * Checks that a Step read from JSON keeps its title, index and first file, and that
 * JsonModel.toJSON writes the id, the index and the nested file id back out; it runs under
 * Robolectric so app resources load.
 */
package com.selnerix.json;

import static org.junit.Assert.assertEquals;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.Step;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonModelTest {

    @Test
    public void stepIsReadFromJsonAndWrittenBack() throws Exception {
        // Confirms that app resources resolve under Robolectric; the Step checks do not depend on
        // it.
        assertEquals("Selnerix", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        Step step = new Step();
        step.fromJSON(new JSONObject("{\"id\":\"S1\",\"title\":\"Cut the board\",\"stepIndex\":2,"
                + "\"files\":[{\"id\":\"F1\",\"name\":\"board.jpg\",\"width\":640}]}"));
        assertEquals("Cut the board", step.getTitle());
        assertEquals(2, step.getStepIndex());
        assertEquals("board.jpg", step.getFiles().get(0).getName());

        JSONObject back = new JSONObject(JsonModel.toJSON(step, true));
        assertEquals("S1", back.getString("id"));
        // Android's org.json getString also accepts a number, so this holds whether toJSON writes
        // stepIndex as a number or as a string.
        assertEquals("2", back.getString("stepIndex"));
        assertEquals("F1", back.getJSONArray("files").getJSONObject(0).getString("id"));
    }
}
