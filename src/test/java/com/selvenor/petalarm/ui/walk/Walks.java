package com.selvenor.petalarm.ui.walk;

import static org.junit.Assert.assertTrue;

import java.time.Instant;

import module.bean.BaseResult;
import module.bean.WalkResultBean;
import module.net.IApiKt;

/** Walks of the logged-in user, saved through the app's API as a finished walk is. */
final class Walks {
    private Walks() {
    }

    /** Saves a walk of this many metres and seconds that started minutesAgo minutes ago; its id. */
    static int save(int metres, int seconds, int minutesAgo) {
        int start = (int) (Instant.now().getEpochSecond() - minutesAgo * 60L);
        BaseResult<WalkResultBean> r = IApiKt.getApi().walkAdd(metres, seconds, start,
                "[{\"la\":30.0,\"lo\":120.0},{\"la\":30.001,\"lo\":120.0}]").blockingFirst();
        assertTrue(r.getMessage(), r.isOk());
        return r.getData().id;
    }
}
