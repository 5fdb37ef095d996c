package app.net.api;

import com.alibaba.fastjson.TypeReference;
import com.valtetor.cloud.game.mvp.model.entity.BaseResp;

import d.b.b.q;

import java.lang.reflect.Type;

public class BaseRespTypeRef<T> extends TypeReference<BaseResp<T>> {

    public BaseRespTypeRef(q.b_2 listener, Type... actualArgs) {
        super(actualArgs);
    }
}
