// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow.structure.BaseModel): a model that writes itself through its table's adapter.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }

    public boolean update() {
        return adapter().update(this);
    }
}
