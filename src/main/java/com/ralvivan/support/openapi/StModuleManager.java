package com.ralvivan.support.openapi;

import com.ralvivan.ModuleAuthManager;

public class StModuleManager {

    public static IStModuleManager getInstance(){
        // Each call returns a new ModuleAuthManager rather than a shared instance.
        return new ModuleAuthManager();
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
