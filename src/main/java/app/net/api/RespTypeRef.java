package app.net.api;

import com.alibaba.fastjson.TypeReference;
import com.valtetor.cloud.game.mvp.model.entity.BaseResp;

import d.b.b.q;

import java.lang.reflect.Type;

public class RespTypeRef<T> extends TypeReference<BaseResp<T>> {

    public RespTypeRef(q.b_2 listener, Type... actualArgs) {
        super(actualArgs);
    }
}
