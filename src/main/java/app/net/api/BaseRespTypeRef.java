/*
 * Gives fastjson the full type BaseResp<T>, with T taken from the runtime Type passed in, so
 * postWithAuth can parse into a class known only at run time.
 */
package app.net.api;

import com.alibaba.fastjson.TypeReference;
import com.valtetor.cloud.game.mvp.model.entity.BaseResp;

import com.android.volley.Response;

import java.lang.reflect.Type;

public class BaseRespTypeRef<T> extends TypeReference<BaseResp<T>> {

    public BaseRespTypeRef(Response.Listener listener, Type... actualArgs) {
        super(actualArgs);
    }
}
