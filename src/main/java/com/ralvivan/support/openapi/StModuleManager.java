package com.ralvivan.support.openapi;

import com.ralvivan.AuthConfigManager;

import java.io.IOException;

public class StModuleManager {

    public static IStModuleManager getInstance(){
        // Each call returns a new view of AuthConfigManager, the module licence, rather than a
        // shared instance. Types the licence does not know are reported as absent.
        final FunctionRegisterApi.IStModuleManager auth = new AuthConfigManager();
        return new IStModuleManager() {
            @Override
            public boolean isHaveModule(STModuleType type) {
                for (FunctionRegisterApi.IStModuleManager.STModuleType t : FunctionRegisterApi.IStModuleManager.STModuleType.values()) {
                    if (t.name().equals(type.name())) {
                        return auth.isHaveModule(t);
                    }
                }
                return false;
            }

            @Override
            public String getSpecialCode() {
                return Long.toHexString(auth.getFunctionsCode());
            }

            @Override
            public void reloadConfig() {
                try {
                    auth.reloadConfig();
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public interface IStModuleManager {
        enum STModuleType {
            A, B, D, E, G, G1577, H, F, O,Zero, Voip,OSimulation, T, W, X, Q, S, Pon1, Pon2,fix100M, Otdr, Tdr,
        }

       public boolean isHaveModule(STModuleType type);

       public String getSpecialCode();

       public void reloadConfig();
    }
}
