package com.solnebex.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.stub.SchoolApiServer;
import com.solnebex.utils.SessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreeTeachersActivityTest {

    private SchoolApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(SessionUtils.USER_TYPE, 1, SessionUtils.USER_ID, "1", SessionUtils.TOKEN, "admin-token");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheTeachersFreeOnTheChosenDay() {
        FreeTeachersActivity activity = Robolectric.buildActivity(FreeTeachersActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerFreeTeachers);
        TestSupport.waitUntil(() -> !server.requests.isEmpty() && list.getAdapter().getItemCount() >= 0);
        android.widget.Spinner spinner = activity.findViewById(R.id.spinDays);
        spinner.setSelection(3); // Thursday: 104 and 105
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        System.out.println(server.requests);
    }
}
