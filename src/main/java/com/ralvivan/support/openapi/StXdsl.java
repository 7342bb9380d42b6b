/*
 * Exposes a DSL modem, reached through the ModemManager singleton, as a lazily created singleton
 * facade. Start and stop are forwarded, the modem state is mapped onto three State constants, and
 * each query result (a list of Bundles) is wrapped in Config, PhyParams or ErrorStats. Those
 * wrappers keep the queried Bundles and look values up only when asked. Each wrapper has a nested
 * class of typed key constants that register themselves in a static list, and getAvailableTypes
 * scans that list to report which keys the current data holds, in shuffled order. getInstance must
 * be called first, and it yields null while DeviceProfile.getInstance() returns null.
 */
package com.ralvivan.support.openapi;

import android.os.Bundle;

import com.ralvivan.DslConstants;
import com.ralvivan.ModemManager;
import com.ralvivan.DeviceProfile;
import com.ralvivan.XdslLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

public final class StXdsl {
    /**
     * Log tag for the verbose row dump in getPhyParams.
     */
    private final static String Tag = "StXdsl";

    /**
     * The one shared instance, created by the first getInstance call that finds a DeviceProfile;
     * getInstance being static synchronized guards its creation.
     */
    private static StXdsl mSinglton = null;

    /**
     * Base of the three data wrappers, giving them the bundle lookup and the shuffle that
     * getAvailableTypes uses.
     */
    private abstract static class DataAbstract {
        /**
         * Scans bundles in list order and returns keyOfValue from the first one that qualifies.
         * With nameKey set, a bundle qualifies when its nameKey string equals name (both null also
         * matches), and that bundle's value ends the search even if it is null. With nameKey null,
         * the first non-null keyOfValue wins. Example: rows [{phy_name=A, phy_up=1}, {phy_name=B,
         * phy_up=2}] with nameKey phy_name, name B and keyOfValue phy_up give "2". Null bundles or
         * a null keyOfValue give null.
         */
        protected String peekFistStringMatchKeyFromBundles(List<Bundle> bundles, String nameKey, String name, String keyOfValue) {
            if (bundles == null || keyOfValue == null)
                return null;
            //============================================
            for (int i = 0; i < bundles.size(); i++) {
                Bundle b = bundles.get(i);
                // Null entries in the list are skipped rather than failing the scan.
                if (b == null)
                    continue;
                if (nameKey != null) {
                    String n = b.getString(nameKey);
                    // Skips the row when exactly one of the row name and the wanted name is null.
                    if ((n == null) ^ (name == null))
                        continue;
                    if (n != null && !n.equals(name))
                        continue;
                    // The first name match decides the result, so later rows with the same name
                    // are never read.
                    return b.getString(keyOfValue);
                } else {
                    String v = b.getString(keyOfValue);
                    if (v != null)
                        return v;
                }
            }
            return null;
        }

        /**
         * Shuffles the array in place and returns that same array. It makes array.length passes,
         * and each pass swaps two positions drawn at random; a pass whose two positions coincide
         * changes nothing. Arrays of fewer than two elements come back unchanged.
         */
        protected static <T> T[] disorderArray(T[] array) {
            T temp = null;
            int length = array.length;
            if (array == null)
                return array;
            if (length < 2)
                return array;
            //随机函数会生成负数的可能性，所以需要addr值取绝对值
            Random R = new Random();
            for (int i = 0; i < array.length; i++) {
                // The draw is reduced modulo length to pick an index; for example, with length 3 a
                // draw of 7 picks index 1.
                int addr = Math.abs(R.nextInt()) % length;
                int otherAddr = Math.abs(R.nextInt()) % length;
                if (addr != otherAddr) {
                    temp = null;
                    temp = array[addr];
                    array[addr] = array[otherAddr];
                    array[otherAddr] = temp;
                }
            }
            return array;
        }

    }

    /**
     * Fixed set of three instances compared by identity; the private constructor stops callers
     * from creating others.
     */
    public final static class State {

        public final static State Stoped = new State();
        public final static State Starting = new State();
        public final static State Running = new State();

        private State() {
        }

        /**
         * Maps the modem state onto the public constants: IDLE to Stoped, STARTING to Starting and
         * RUNNING to Running. A null state or any other state also yields Stoped.
         */
        private static State getStatusByInner(ModemManager.ModemState state) {
            if (state == null)
                return Stoped;
            if (state == ModemManager.ModemState.IDLE)
                return Stoped;
            else if (state == ModemManager.ModemState.STARTING)
                return Starting;
            else if (state == ModemManager.ModemState.RUNNING)
                return Running;
            return Stoped;
        }

    }


    /**
     * Wraps the first Bundle of the condition query. mBundle is null when the query returned an
     * empty list; then every lookup returns null and no types are available.
     */
    public final static class Config extends DataAbstract {
        Bundle mBundle;

        /**
         * Typed keys for Config values; each holds a bundle key taken from the DslConstants name
         * tables by enum ordinal.
         */
        public final static class ConfigType {
            /**
             * Must stay declared before the constants below. Each constructor adds itself to this
             * list, and static fields initialise in textual order, so moving the list after the
             * constants would leave it null while they are constructed.
             */
            private final static ArrayList<ConfigType> AllTypes = new ArrayList<ConfigType>();
            public final static ConfigType ConnStandard = new ConfigType(DslConstants.XdslKeys.ModemParamNames.PARAM_KEYS[DslConstants.XdslKeys.ModemParamNames.ModemParamId.idConnStandard.ordinal()]);
            public final static ConfigType OperStatus = new ConfigType(DslConstants.XdslKeys.ModemParamNames.PARAM_KEYS[DslConstants.XdslKeys.ModemParamNames.ModemParamId.idOperStatus.ordinal()]);
            public final static ConfigType ActivedTimes = new ConfigType(DslConstants.XdslKeys.ModemParamNames.ACTIVED_TIMES_LABELS[DslConstants.XdslKeys.ModemParamNames.ActivedTimeId.idActivedTimes.ordinal()]);

            private String mNamesKey;

            private ConfigType(String namekey) {
                mNamesKey = namekey;
                AllTypes.add(this);
            }

            private String getNamesKey() {
                return mNamesKey;
            }

            private static ConfigType[] getAllTypes() {
                return AllTypes.toArray(new ConfigType[0]);
            }

            /**
             * Returns the registered type whose bundle key equals keyName exactly, or null when
             * none does, which lets getAvailableTypes ignore unrelated bundle keys.
             */
            private static ConfigType TypeOf(String keyName) {
                ConfigType[] types = getAllTypes();
                for (ConfigType t : types) {
                    if (t.getNamesKey().equals(keyName))
                        return t;
                }
                return null;
            }
        }

        /**
         * key must not be null. The value is read straight from the wrapped bundle, so a missing
         * key gives null.
         */
        public String getData(ConfigType key) {
            if (mBundle != null)
                return mBundle.getString(key.getNamesKey());
            return null;
        }

        /**
         * Collects a type for each bundle key that matches a registered ConfigType and returns
         * them shuffled; an empty or absent bundle gives an empty array.
         */
        public ConfigType[] getAvailableTypes() {
            List<ConfigType> ls = new ArrayList<ConfigType>();
            if (mBundle != null) {
                Set<String> ks = mBundle.keySet();
                for (String k : ks) {
                    ConfigType ct = ConfigType.TypeOf(k);
                    if (ct != null)
                        ls.add(ct);
                }
            }
            return disorderArray(ls.toArray(new ConfigType[0]));
        }

        /**
         * Treats the link as active when the operating status text contains "time"; a missing
         * status counts as inactive.
         */
        private boolean isActived() {
            String s = getData(Config.ConfigType.OperStatus);
            if (s != null && s.contains("time"))
                return true;
            return false;
        }

        private Config(Bundle b) {
            mBundle = b;
        }
    }


    /**
     * Wraps every row of the params query. Each row names one parameter under phy_name and carries
     * its upstream and downstream values under phy_up and phy_down.
     */
    public final static class PhyParams extends DataAbstract {
        List<Bundle> mBundles;

        /**
         * Each parameter name yields two constants, one per direction, that share the name and
         * differ only in which value key they read.
         */
        public final static class PhyParamsType {
            private final static String NamesKey = "phy_name";
            /**
             * Declared ahead of the constants for the same initialisation-order reason as in
             * ConfigType.
             */
            private final static ArrayList<PhyParamsType> AllTypes = new ArrayList<PhyParamsType>();
            public final static PhyParamsType FastChannelRateUp = new PhyParamsType("NameVl_FastChannelRate", "phy_up");
            public final static PhyParamsType FastChannelRateDw = new PhyParamsType("NameVl_FastChannelRate", "phy_down");
            public final static PhyParamsType InterleavedRateUp = new PhyParamsType("NameVl_InterleavedRate", "phy_up");
            public final static PhyParamsType InterleavedRateDw = new PhyParamsType("NameVl_InterleavedRate", "phy_down");
            public final static PhyParamsType MaxSpeedUp = new PhyParamsType("NameVl_MaxSpeed", "phy_up");
            public final static PhyParamsType MaxSpeedDw = new PhyParamsType("NameVl_MaxSpeed", "phy_down");
            public final static PhyParamsType SNRMarginUp = new PhyParamsType("NameVl_SnrMargin", "phy_up");
            public final static PhyParamsType SNRMarginDw = new PhyParamsType("NameVl_SnrMargin", "phy_down");
            public final static PhyParamsType LineAttnUp = new PhyParamsType("NameVl_LineAttn", "phy_up");
            public final static PhyParamsType LineAttnDw = new PhyParamsType("NameVl_LineAttn", "phy_down");
            public final static PhyParamsType TxPowerUp = new PhyParamsType("NameVl_TxPower", "phy_up");
            public final static PhyParamsType TxPowerDw = new PhyParamsType("NameVl_TxPower", "phy_down");

            private String name;
            private String valuesKey;

            private PhyParamsType(String name, String valuesKey) {
                this.name = name;
                this.valuesKey = valuesKey;
                AllTypes.add(this);
            }

            private String getName() {
                return this.name;
            }

            private String getValuesKey() {
                return valuesKey;
            }

            private static PhyParamsType[] getAllTypes() {
                return AllTypes.toArray(new PhyParamsType[0]);
            }

            /**
             * Returns every registered type whose name equals the row's phy_name, so a MaxSpeed
             * row yields MaxSpeedUp and MaxSpeedDw. A null row, a row without phy_name, or an
             * unknown name gives an empty array, never null.
             */
            private static PhyParamsType[] TypeOf(Bundle b) {
                ArrayList<PhyParamsType> ls = new ArrayList<PhyParamsType>();
                if (b != null && b.containsKey(getNamesKey())) {
                    String name = b.getString(getNamesKey());
                    if (name != null) {
                        PhyParamsType[] values = getAllTypes();
                        for (int i = 0; i < values.length; i++) {
                            if (values[i].getName().equals(name))
                                ls.add(values[i]);
                        }
                    }
                }
                return ls.toArray(new PhyParamsType[0]);
            }

            private static String getNamesKey() {
                return NamesKey;
            }
        }

        /**
         * Finds the first row whose phy_name equals this type's name and returns its phy_up or
         * phy_down string. For example, SNRMarginDw reads phy_down from the first NameVl_SnrMargin
         * row. The result is null when no row has that name.
         */
        public String getData(PhyParamsType type) {
            String fp = PhyParamsType.getNamesKey();
            String vp = type.getValuesKey();
            String vn = type.getName();
            return peekFistStringMatchKeyFromBundles(mBundles, fp, vn, vp);
        }

        private PhyParams(List<Bundle> bs) {
            this.mBundles = bs;
        }


        /**
         * Gathers the types of all rows in list order, then shuffles them; a name present in two
         * rows contributes its types twice.
         */
        public PhyParamsType[] getAvailableTypes() {
            List<PhyParamsType> ls = new ArrayList<PhyParamsType>();
            if (mBundles != null) {
                Bundle b;
                for (int i = 0; i < mBundles.size(); i++) {
                    b = mBundles.get(i);
                    PhyParamsType[] ts = PhyParamsType.TypeOf(b);
                    if (ts == null)
                        continue;
                    for (int j = 0; j < ts.length; j++)
                        ls.add(ts[j]);
                }
            }
            return disorderArray(ls.toArray(new PhyParamsType[0]));
        }

    }


    /**
     * Same lookup scheme as PhyParams, applied to the rows of the error statistics query.
     */
    public final static class ErrorStats extends DataAbstract {
        List<Bundle> mBundles;


        public final static class ErrorStatsType {
            private final static String NamesKey = "phy_name";
            private final static ArrayList<ErrorStatsType> AllTypes = new ArrayList<ErrorStatsType>();

            public final static ErrorStatsType CrcUp = new ErrorStatsType("NameVl_CRC", "phy_up");
            public final static ErrorStatsType CrcDw = new ErrorStatsType("NameVl_CRC", "phy_down");
            public final static ErrorStatsType HecUp = new ErrorStatsType("NameVl_HEC", "phy_up");
            public final static ErrorStatsType HecDw = new ErrorStatsType("NameVl_HEC", "phy_down");
            public final static ErrorStatsType FecUp = new ErrorStatsType("NameVl_FEC", "phy_up");
            public final static ErrorStatsType FecDw = new ErrorStatsType("NameVl_FEC", "phy_down");
            public final static ErrorStatsType NcdUp = new ErrorStatsType("NameVl_NCD", "phy_up");
            public final static ErrorStatsType NcdDw = new ErrorStatsType("NameVl_NCD", "phy_down");
            /**
             * OCD has only a downstream constant, so a NameVl_OCD row yields a single type and its
             * phy_up value is never exposed.
             */
            public final static ErrorStatsType OcdDw = new ErrorStatsType("NameVl_OCD", "phy_down");
            public final static ErrorStatsType SFErrUp = new ErrorStatsType("NameVl_SFERR", "phy_up");
            public final static ErrorStatsType SFErrDw = new ErrorStatsType("NameVl_SFERR", "phy_down");

            private String name;
            private String valuesKey;

            private ErrorStatsType(String name, String valuesKey) {
                this.name = name;
                this.valuesKey = valuesKey;
                AllTypes.add(this);
            }

            private String getName() {
                return this.name;
            }

            private String getValuesKey() {
                return valuesKey;
            }

            private static ErrorStatsType[] getAllValues() {
                return AllTypes.toArray(new ErrorStatsType[0]);
            }

            /**
             * Works like PhyParamsType.TypeOf: a CRC row gives CrcUp and CrcDw, an OCD row gives
             * only OcdDw, and an empty array comes back when nothing matches.
             */
            private static ErrorStatsType[] TypeOf(Bundle b) {
                ArrayList<ErrorStatsType> ls = new ArrayList<ErrorStatsType>();
                if (b != null && b.containsKey(getNamesKey())) {
                    String name = b.getString(getNamesKey());
                    if (name != null) {
                        ErrorStatsType[] values = getAllValues();
                        for (int i = 0; i < values.length; i++) {
                            if (values[i].getName().equals(name))
                                ls.add(values[i]);
                        }
                    }
                }
                return ls.toArray(new ErrorStatsType[0]);
            }

            private static String getNamesKey() {
                return NamesKey;
            }
        }

        private ErrorStats(List<Bundle> bs) {
            mBundles = bs;
        }

        /**
         * Returns the phy_up or phy_down string of the first row named like this type, or null if
         * there is none.
         */
        public String getData(ErrorStatsType type) {
            String fp = ErrorStatsType.getNamesKey();
            String vp = type.getValuesKey();
            String vn = type.getName();
            return peekFistStringMatchKeyFromBundles(mBundles, fp, vn, vp);
        }

        public ErrorStatsType[] getAvailableTypes() {
            List<ErrorStatsType> ls = new ArrayList<ErrorStatsType>();
            if (mBundles != null) {
                Bundle b;
                for (int i = 0; i < mBundles.size(); i++) {
                    b = mBundles.get(i);
                    ErrorStatsType[] ts = ErrorStatsType.TypeOf(b);
                    if (ts == null)
                        continue;
                    for (int j = 0; j < ts.length; j++)
                        ls.add(ts[j]);
                }
            }
            return disorderArray(ls.toArray(new ErrorStatsType[0]));
        }

    }

    /**
     * Holds this instance's monitor for the whole start, so it excludes concurrent start calls and
     * getPhyParams; the result is whatever ModemManager.start2 reports.
     */
    public synchronized boolean start() throws InterruptedException {
        return ModemManager.getInstance().start2();
    }

    /**
     * Not synchronised, so it can run while start holds the monitor.
     */
    public void stop() {
        ModemManager.getInstance().stop();
    }

    /**
     * Active only when the modem reports RUNNING and the condition status contains "time"; a
     * failed condition query counts as inactive.
     */
    public boolean isActived() {
        if (ModemManager.getInstance().getState() == ModemManager.ModemState.RUNNING) {
            Config c = this.getConfig();
            return c != null && c.isActived();
        }
        return false;
    }

    public State getState() {
        return State.getStatusByInner(ModemManager.getInstance().getState());
    }


    public Config getConfig() {
        // A null query result yields null. An empty list still yields a Config, whose lookups then
        // all return null.
        List<Bundle> bs = ModemManager.getInstance().query(DslConstants.DataKind.Condtion);
        if (bs == null)
            return null;
        return new Config(bs.isEmpty() ? null : bs.get(0));
    }

    public PhyParams getPhyParams() {
        // Locks the same monitor that start holds, so a params snapshot is not taken while start
        // runs.
        synchronized (this) {
            List<Bundle> bs = ModemManager.getInstance().query(DslConstants.DataKind.Params);
            if (bs == null)
                return null;

            for (Bundle b : bs) {
                // Verbose dump of each row's name and both direction values before wrapping.
                XdslLog.logVerbose(Tag, b.getString("phy_name") + " " + b.getString("phy_up") + " " + b.getString("phy_down"));
            }

            PhyParams mPhyParams = new PhyParams(bs);
            // Wakes any thread waiting on this instance's monitor once a fresh snapshot exists;
            // the lock is already held, as notifyAll requires.
            this.notifyAll();
            return mPhyParams;
        }
    }

    public ErrorStats getErrorStats() {
        // Same null convention as getConfig, but every row is kept, not only the first.
        List<Bundle> bs = ModemManager.getInstance().query(DslConstants.DataKind.ErrorStatistics);
        if (bs == null) {
            return null;
        }
        return new ErrorStats(bs);
    }

    /**
     * @return 单例；SystemOperator 不可用时返回 null
     */
    public synchronized static StXdsl getInstance() throws IllegalStateException {
        // Checked on every call, so even an existing singleton is withheld while
        // DeviceProfile.getInstance() is null.
        if (DeviceProfile.getInstance() == null)
            return null;
        if (mSinglton == null)
            mSinglton = new StXdsl();
        return mSinglton;

    }


    /**
     * Private, so getInstance is the only way to obtain the facade.
     */
    private StXdsl() {
    }
}
