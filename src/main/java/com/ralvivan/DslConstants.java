/*
 * Holds the fixed strings, codes and settings that the modem code shares. Command texts and
 * argument fragments become modem CLI lines by plain string concatenation, so their leading and
 * trailing spaces and dots are part of the syntax. The modem-type strings are what
 * ModemConnection.getInstance compares to pick a connection class. MODEM_HOST and MODEM_PORT are
 * read by TelnetModemConnection.connect. The enums give numeric codes with linear fromValue
 * lookups, and the nested XdslKeys classes hold the string keys and label tables used to name
 * values.
 */
package com.ralvivan;

public class DslConstants {

    /**
     * Fragments that begin with a space are appended directly after a command text, so that space
     * is what separates them from the preceding token.
     */
    public static final String  FIREWALL_NAT_ARGS                  = " --firewall enable --nat enable --connid 0";
    public static final String  ATM_DELETE_SERVICE                 = "wan delete service atm";
    /**
     * Ends in "0." with no space, so appended text joins the same token: appending "35" gives "wan
     * delete interface atm 0.35".
     */
    public static final String  ATM_DELETE_INTERFACE               = "wan delete interface atm 0.";
    public static final String  ATM_ADD_INTERFACE                  = "wan add interface atm 0.";
    public static final String  EOA_LLC_LINKTYPE_ARGS              = " --linktype EoA --encap llc";
    /**
     * No trailing space, so anything concatenated after it continues the word "atm" unless that
     * text brings its own leading space.
     */
    public static final String  ATM_ADD_SERVICE                    = "wan add service atm";
    public static final String  IPOE_PROTOCOL_ARGS                 = " --protocol ipoe --nat enable --connid 0 --gatewayifname atm0 --dnsifname atm0";
    public static final String  ADSL_INFO_STATE                    = "adsl info --state";
    public static final String  ADSL_INFO_PB_PARAMS                = "adsl info --pbParams";
    public static final String  ADSL_INFO_SNR                      = "adsl info --SNR";
    public static final String  ADSL_INFO_VENDOR                   = "adsl info --vendor";
    public static final String  ADSL_PROFILE_SHOW                  = "adsl profile --show";
    public static final String  ADSL_PROFILE_SAVE                  = "adsl profile --save";
    /**
     * Ends in a space so the appended value becomes a separate argument; ADSL_CONFIGURE_MOD on the
     * next line follows the same rule.
     */
    public static final String  ADSL_CONFIGURE_PROFILE             = "adsl configure --profile ";
    public static final String  ADSL_CONFIGURE_MOD                 = "adsl configure --mod ";
    public static final String  ADSL_INFO_HLOG                     = "adsl info --Hlog";
    public static final String  ADSL_INFO_QLN                      = "adsl info --QLN";
    public static final String  CHANGE_PVC                         = "changepvc";
    public static final String  PTM_DELETE_SERVICE                 = "wan delete service ptm0";
    public static final String  PTM_DELETE_INTERFACE               = "wan delete interface ptm 0 --priority both";
    public static final String  PTM_ADD_INTERFACE                  = "wan add interface ptm 0 --priority normal";
    public static final String  VLAN_MUX_ARGS                      = " --vlanMux   enable";
    public static final String  PTM_ADD_BRIDGE_SERVICE             = "wan add service ptm0/ --protocol bridge";
    /**
     * Two leading spaces and one trailing space: it goes after a command and is followed directly
     * by the value for --vlan.
     */
    public static final String  VLAN_ARG                           = "  --vlan ";


    /**
     * Each constant carries one distinct bit, from 0x01 for Eight_a up to 0x8000 for G_Dmt,
     * sixteen in all, so codes can be ORed into a mask, though each constant stands for a single
     * bit.
     */
    public enum DslStandard {

        Eight_a(0x01L),
        Eight_b(0x02L),
        Eight_c(0x04L),
        Eight_d(0x08L),
        twelve_a(0x10L),
        twelve_b(0x20L),
        seventeen_a(0x40L),
        thirty_a(0x80L),
        VDSL2(0x100L),
        AnnexM(0x200L),
        AnnexL(0x400L),
        ADSL2Add(0x800L),
        ADSL2(0x1000L),
        T_one_lite(0x2000L),
        G_lite(0x4000L),
        G_Dmt(0x8000L);

        private long value = 0;

        DslStandard(long value) {
            this.value = value;
        }

        public long getValue() {
            return this.value;
        }

        /**
         * Linear scan over values() for an exact match, so only single-bit codes resolve:
         * fromValue(0x1000L) returns ADSL2, while a mask such as 0x1800L (ADSL2 with ADSL2Add)
         * matches nothing.
         */
        public static DslStandard fromValue(long value) {
            DslStandard[] types = DslStandard.values();
            for (int i = 0; i < types.length; i++) {
                if (types[i].getValue() == value) {
                    return types[i];
                }
            }
            // Any unmatched code, including 0 and every multi-bit mask, maps to VDSL2 rather than
            // to null or an exception.
            return DslStandard.VDSL2;
        }
    }

    /**
     * Compile-time constants are inlined into the code that reads them, so changing one takes
     * effect only when its users are recompiled.
     */
    public static final boolean VERBOSE_ENABLED                = true;
    public static final boolean LOG_ENABLED                    = true;
    public static final boolean DEBUG_DISABLED                 = false;


    /**
     * Modem-type strings. ModemConnection.getInstance compares its argument to these with
     * case-sensitive equals: four of them select the telnet connection and the remaining one
     * selects the other subclass.
     */
    public static final String  BROADCOM                                            = "Broadcom";
    public static final String  CONEXANT                                            = "Conexant";
    public static final String  BROADCOM_VD                                         = "Broadcom_VD";
    public static final String  BROADCOM_VD_35B                                     = "Broadcom_VD_35B";
    public static final String BROADCOM_VD_GFAST                                    = "Broadcom_VD_Gfast";
    public static final String  MODEM_TYPE_KEY                                      = "MODEM_TYPE";


    public static final String  ADSL_INFO_STATS                                     = "adsl info --stats";
    public static final String  ADSL_INFO_BITS                                      = "adsl info --Bits";
    public static final String  WAN_SHOW                                            = "wan show";


    public static final String  COMM_DSL_ERR_KEY                                    = "BROADCOM_COMM_DSL_ERR";


    public static final String  COMM_DSL_MODEM_CONDITION_KEY                        = "BROADCOM_COMM_DSL_MODEM_CONDITION";

    /**
     * Each _ALT constant has the same text as its counterpart without the suffix, so either name
     * builds an identical command.
     */
    public static final String  ATM_DELETE_SERVICE_ALT                              = "wan delete service atm";
    public static final String  ATM_DELETE_INTERFACE_ALT                            = "wan delete interface atm 0.";
    public static final String  ATM_ADD_INTERFACE_ALT                               = "wan add interface atm 0.";
    /**
     * Differs from EOA_LLC_LINKTYPE_ARGS in two ways: the link type is lower case and there is no
     * --encap option.
     */
    public static final String  EOA_LINKTYPE_ARGS                                   = " --linktype eoa";
    public static final String  ATM_ADD_SERVICE_ALT                                 = "wan add service atm";
    public static final String  BRIDGE_PROTOCOL_ARGS                                = " --protocol bridge";
    // ++ PPPOA ++
    public static final String  PPPOA_DELETE_SERVICE                                = "wan delete service pppoa";
    /**
     * Same text as ATM_DELETE_INTERFACE, and the next line matches ATM_ADD_INTERFACE, with the
     * same joined-token rule for appended text.
     */
    public static final String  PPPOA_DELETE_INTERFACE                              = "wan delete interface atm 0.";
    public static final String  PPPOA_ADD_INTERFACE                                 = "wan add interface atm 0.";
    /**
     * The two pieces are joined at compile time into " --linktype PPPoA  --encap llc", with two
     * spaces before --encap.
     */
    public static final String  PPPOA_LINKTYPE_ARGS                                 = " --linktype PPPoA "
                                                                                            + " --encap llc";

    /**
     * Ends with a space after --username so a user name can be appended, followed by
     * PPPOA_PASSWORD_ARG and the password: PPPOA_PROTOCOL_ARGS + "u" + PPPOA_PASSWORD_ARG + "p"
     * gives " --protocol pppoa --username u --password p".
     */
    public static final String  PPPOA_PROTOCOL_ARGS                                 = " --protocol pppoa"
                                                                                            + " --username ";

    public static final String  PPPOA_PASSWORD_ARG                                  = " --password ";
    /**
     * PvcField and ModeOption carry no numeric codes, so their names and ordinals (Name is 0,
     * Password is 4) are their only identity.
     */
    public enum PvcField {
        Name,
        Vci,
        Vpi,
        Username,
        Password
    }

    public enum ModeOption {
        KeyAimMode,
        Multimode,
        Adsl2PlusAuto
    }
    /**
     * Identified by name or ordinal only; UnknownOp is ordinal 0, and reordering the constants
     * shifts every ordinal after the moved one.
     */
    public enum DslOperation {
        UnknownOp,

        ChangeModemMode,
        ChangeModemPvc,
        Restorede,
        ChangeModemPtm,
        Delete6Pvc,
        ChangeModemPvcHaveRouteModeSwitch,
        ChangePvcIpoe;

        /**
         * A static field, not an enum constant, so it appears in neither values() nor the
         * ordinals.
         */
        public static final String TYPE_NAME = "EnumXdslOperations";
    }

    /**
     * Codes run 0 to 4 in sequence rather than as bits, so combining two gives another code's
     * value: InitJustStart | InitError is 0x3, the code of InitSuccess.
     */
    public enum ReportKind {

        UnkownReport(0x0L),
        InitJustStart(0x1L),
        InitError(0x2L),
        InitSuccess(0x3L),
        RunningError(0x4L);

        private long value = 0;

        public static final String TYPE_NAME = "EnumReportKinds";

        ReportKind(long value) {
            this.value = value;
        }

        public long getValue() {
            return this.value;
        }

        /**
         * Exact-match scan: any code outside 0 to 4 returns UnkownReport, the same result as code
         * 0.
         */
        public static ReportKind fromValue(long value) {
            ReportKind[] types = ReportKind.values();
            for (int i = 0; i < types.length; i++) {
                if (types[i].getValue() == value) {
                    return types[i];
                }
            }
            return ReportKind.UnkownReport;
        }
    }

    /**
     * A second command family, also used by concatenation; MODIFY_ATM_VC_INTF_IFNAME ends with a
     * space so the new name follows as its own token.
     */
    public static final String  GET_DSL_PARAMS                                      = "get dsl params";
    public static final String  GET_DSL_STATS_COUNTERS                              = "get dsl stats cntrs";
    public static final String  GET_DSL_CONFIG                                      = "get dsl config";
    public static final String  GET_DSL_ROUTE                                       = "get dsl route";
    public static final String  GET_ATM_VC_INTF                                     = "get atm vc intf";
    public static final String  MODIFY_ATM_VC_INTF_IFNAME                           = "modify atm vc intf ifname ";
    /**
     * The modem's telnet address. It is a setting: PhyServerOpr and the modem connections read it
     * when they connect, so a run without the modem on its network can point it elsewhere.
     */
    public static String  MODEM_HOST                                                = "192.168.1.1";
    /**
     * Not final, like MODEM_HOST; TelnetModemConnection.connect reads both on each call, so a
     * change applies from the next connect.
     */
    public static int     MODEM_PORT                                                = 23;
    /**
     * TelnetModemConnection.connect logs in with ModemConnection.DEFAULT_USER and
     * DEFAULT_PASSWORD, not with these two constants.
     */
    public static final String MODEM_USER = "admin";
    public static final String MODEM_PASSWORD = "admin";
    public static int currentModemState;

    /**
     * One bit per kind, from 0x1 for Time to 0x1000 for QLNinfo, with UnkownData as 0.
     */
    public enum DataKind {

        UnkownData(0x0L),
        Time(0x1L),
        Condtion(0x2L),
        Params(0x4L),
        ErrorStatistics(0x8L),
        ChannelBits(0x10L),
        Pvc(0x20L),
        Report(0x40L),
        PbParam(0x80L),
        ModemMode(0x100L),
        DsLAN(0x200L),
        SNRinfo(0x400L),
        HLOGinfo(0x800L),
        QLNinfo(0x1000L);

        private long value = 0;

        DataKind(long value) {
            this.value = value;
        }

        public long getValue() {
            return this.value;
        }

        /**
         * Exact match only: fromValue(0x20L) gives Pvc, while a mask such as 0x6L (Condtion with
         * Params) and any unlisted value return UnkownData.
         */
        public static DataKind fromValue(long value) {
            DataKind[] types = DataKind.values();
            for (int i = 0; i < types.length; i++) {
                if (types[i].getValue() == value) {
                    return types[i];
                }
            }
            return DataKind.UnkownData;
        }

    }

    /**
     * The nested classes only group string keys by topic. The strings are not unique across
     * groups: "name" appears in PvcKeys, ToneValueKeys and BandStatKeys, so a map cannot tell
     * these apart by key alone.
     */
    public static class XdslKeys {

        public static class SessionKeys {

            public static class PvcKeys {

                public static final String  NAME = "name";
                public static final String  VPI  = "VPI";
                public static final String  VCI  = "VCI";
                public static final String  STATE= "state";
                public static final String  IP   = "ip";

            }
        }

        public static class ToneInfoKeys {
            public static class ToneValueKeys {

                public static final String NAME      = "name";
                public static final String FREQUENCE = "Frequnce";
                public static final String VALUE     = "Value";

            }
        }

        public static class LineAlarmKeys {

            /**
             * PHY_NAME, PHY_UP and PHY_DOWN here hold the same strings as in LinkRateDetailKeys.
             */
            public static class LineCounterKeys {

                public static final String PHY_NAME = "phy_name";
                public static final String CRC      = "NameVl_CRC";
                public static final String HEC      = "NameVl_HEC";
                public static final String FEC      = "NameVl_FEC";
                public static final String OCD      = "NameVl_OCD";
                public static final String NCD      = "NameVl_NCD";
                public static final String SFERR    = "NameVl_SFERR";
                public static final String INP      = "NameVl_INP";
                public static final String UAS      = "NameVl_UAS";
                public static final String ES       = "NameVl_ES";
                public static final String SES      = "NameVl_SES";
                public static final String LOS      = "NameVl_LOS";
                public static final String LOF      = "NameVl_LOF";
                public static final String LCD      = "NameVl_LCD";
                public static final String PHY_UP      = "phy_up";
                public static final String PHY_DOWN    = "phy_down";
            }
        }

        public static class KeyPairKeys {

            public static class KeyValueKeys {

                public static final String KEY_NAME       = "KeyName";
                public static final String KEY_VALUE      = "KeyValue";

            }
        }

        public static class BandKeys {

            public static class BandStatKeys {

                public static final String NAME              = "name";
                public static final String BAND_ATTENUATION  = "BandAttenuation";
                public static final String BAND_SNR          = "BandSNR";
                public static final String TX_POWER          = "TxPower";

            }
        }

        public static class LinkRateKeys {

            public static class LinkRateDetailKeys {

                public static final String PHY_NAME          = "phy_name";
                public static final String FAST_CHANNEL_RATE = "NameVl_FastChannelRate";
                public static final String INTERLEAVED_RATE  = "NameVl_InterleavedRate";
                public static final String MAX_SPEED         = "NameVl_MaxSpeed";
                public static final String BI                = "NameVl_Bi";
                public static final String SNR_MARGIN        = "NameVl_SnrMargin";
                public static final String LINE_ATTN         = "NameVl_LineAttn";
                public static final String TX_POWER          = "NameVl_TxPower";
                public static final String YWZL              = "NameVl_YWZL";
                public static final String VDSL2_PROFILE     = "NameVl_VDSL2profile";
                /**
                 * Unlike the other "NameVl_" keys this value is all upper case; String equality is
                 * case-sensitive, so it matches only this exact spelling.
                 */
                public static final String LINK_MODE         = "NAMEVL_LINKMODE";
                public static final String PHY_UP            = "phy_up";
                public static final String UP_QOS_PERFECT    = "keyUpStream_Qos_Perfect";
                public static final String UP_QOS_GOOD       = "keyUpStream_Qos_Good";
                public static final String UP_QOS_NORMAL     = "keyUpStream_Qos_Normal";
                public static final String UP_QOS_BAD        = "keyUpStream_Qos_Bad";
                public static final String UP_QOS_UNKNOWN    = "keyUpStream_Qos_Unknown";
                public static final String PHY_DOWN              = "phy_down";

            }
        }

        /**
         * Holds label and key tables whose positions are tied to the ordinals of the enums beside
         * them.
         */
        public static class ModemParamNames {

             /**
              * One entry, matching ActivedTimeId.idActivedTimes at ordinal 0.
              */
             public static final String[] ACTIVED_TIMES_LABELS = new String[] {

                    "ActivedTimes"

            };

            public enum ActivedTimeId {

                idActivedTimes

            }

            /**
             * 40 constants whose ordinals index PARAM_LABELS and PARAM_KEYS, so idStandard
             * (ordinal 2) pairs with "Standard" in both. Adding, removing or reordering a constant
             * needs the same change in both arrays.
             */
            public enum ModemParamId  {

                idWhip,
                idAnnexType,
                idStandard,
                idTrelliscoding,
                idConnStandard,
                idMaxDownRate,
                idExpExchSeq,

                idFramingstructure,
                idTxAttenuation_dB,
                idCodingGain,
                idTxBinAdjust,
                idRxBinAdjust,
                idTxStartBin,
                idTxEndBin,
                idRxStartBin,
                idRxEndBin,
                idFastRetrain,
                idEscFastRetrain,
                idMaxBits7binOnRx,
                idBitSwap,
                idDualLatency,
                idPmode,
                idPilotRequest,
                idLastFailedStatus,
                idOperStatus,
                idStartupProgress,
                idACModeitem,
                idACTtrROffset,
                idACPilotRequest,
                idECFdmMode,
                idAutoSRA,
                idAutoSRASec7CRC,
                idAutoSRASec7FEC,
                idAutoSRAUpShftPerd,
                idSRAPwrMgmtMode,
                idAutoSRADnShftPerd,
                idProfile,
                idAdvCapability,
                idUpstreamBitswap,
                idMemoryMode

            }

            /**
             * Display text per ModemParamId ordinal, 40 entries; the trailing comma after the last
             * entry adds no element.
             */
            public static final String[] PARAM_LABELS = new String[] {

                    "Whip",

                    "Annex Type",
                    "Standard",
                    "Trellis coding",
                    "Conn Standard",
                    "Max Down Rate",
                    "ExpExchSeq",

                    "Framing structure",
                    "TxAttenuation(dB)",
                    "Coding Gain",
                    "TxBinAdjust",
                    "RxBinAdjust",
                    "TxStartBin",
                    "TxEndBin",
                    "RxStartBin",
                    "RxEndBin",
                    "Fast Retrain",
                    "Esc Fast Retrain",
                    "MaxBits/bin On Rx",
                    "Bit Swap",
                    "Dual Latency",
                    "Pmode",
                    "Pilot Request",
                    "Last Failed Status",
                    "Oper Status",
                    "Startup Progress",
                    "AC Mode item",
                    "AC Ttr R Offset",
                    "AC Pilot Request",
                    "EC Fdm Mode",
                    "Auto SRA",
                    "AutoSRA Sec/CRC",
                    "AutoSRA Sec/FEC",
                    "AutoSRA UpShftPerd",
                    "SRA Pwr Mgmt Mode",
                    "AutoSRA DnShftPerd",
                    "Profile",
                    "Adv Capability",
                    "UpstreamBitswap",
                    "Memory Mode",

            };

            /**
             * Key form of PARAM_LABELS at the same indexes: spaces become underscores, "/" becomes
             * "-By-" and "(dB)" is dropped, so "MaxBits/bin On Rx" is keyed
             * "MaxBits-By-bin_On_Rx".
             */
            public static final String[] PARAM_KEYS = new String[] {

                    "Whip",

                    "Annex_Type",
                    "Standard",
                    "Trellis_coding",
                    "Conn_Standard",
                    "Max_Down_Rate",
                    "ExpExchSeq",

                    "Framing_structure",
                    "TxAttenuation",
                    "Coding_Gain",
                    "TxBinAdjust",
                    "RxBinAdjust",
                    "TxStartBin",
                    "TxEndBin",
                    "RxStartBin",
                    "RxEndBin",
                    "Fast_Retrain",
                    "Esc_Fast_Retrain",
                    "MaxBits-By-bin_On_Rx",
                    "Bit_Swap",
                    "Dual_Latency",
                    "Pmode",
                    "Pilot_Request",
                    "Last_Failed_Status",
                    "Oper_Status",
                    "Startup_Progress",
                    "AC_Mode_item",
                    "AC_Ttr_R_Offset",
                    "AC_Pilot_Request",
                    "EC_Fdm_Mode",
                    "Auto_SRA",
                    "AutoSRA_Sec-By-CRC",
                    "AutoSRA_Sec-By-FEC",
                    "AutoSRA_UpShftPerd",
                    "SRA_Pwr_Mgmt_Mode",
                    "AutoSRA_DnShftPerd",
                    "Profile",
                    "Adv_Capability",
                    "UpstreamBitswap",
                    "Memory_Mode",

            };
        }
    }

}
