/*
 * Declares the operations offered for one ONU on top of IConfigure. These cover status and
 * statistics queries, PON type and authentication setters, area-code based TR069 and WAN lookups,
 * raw WAN listing, reset, and wiring of the CommandInvoker. Most members declare IOException and
 * InterruptedException, so callers must be ready for a failed or interrupted exchange on nearly
 * every call.
 */
package com.ralvivan;

import com.ralvivan.support.newonu.beans.OpticalModuleType;
import com.ralvivan.support.openapi.onu.IConfigure;
import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.LLIDReleated;
import com.ralvivan.support.openapi.onu.bean.OtherStatistics;
import com.ralvivan.support.openapi.onu.bean.Tr069Config;
import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.openapi.onu.bean.WanStatistics;
import com.ralvivan.support.newonu.beans.RawWan;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public interface OnuDevice extends IConfigure {

    /**
     * The boolean status queries report failure to reach an answer by throwing, not by returning
     * false, so false is a real reply.
     */
    boolean isStarted() throws IOException, InterruptedException;

    boolean isRegistered() throws IOException, InterruptedException;

    boolean isOpticalOk() throws IOException, InterruptedException;

    boolean isPppoeUp() throws IOException, InterruptedException;

    Date getLastUpdateDate() throws IOException, InterruptedException;

    LLIDReleated getLlidInfo() throws IOException, InterruptedException;

    boolean isHeartbeatOk() throws IOException, InterruptedException;

    boolean isVoipEnabled() throws IOException, InterruptedException;

    boolean isTr069Enabled() throws IOException, InterruptedException;

    boolean isTraceOn() throws IOException, InterruptedException;

    /**
     * This is the only member that declares SQLException instead of the I/O and interrupt pair.
     */
    boolean isSavedToDatabase() throws SQLException;

    /**
     * The area-code getter and the per-area TR069 and WAN lookups declare no checked exceptions.
     */
    AreaCodeInfo getAreaCode();

    Tr069Config getTr069ConfigForArea(AreaCodeInfo areaCodeInfo);

    WanStatistics getWanStatistics() throws IOException, InterruptedException;

    OnuConst.PonType getPonType() throws IOException, InterruptedException;

    OtherStatistics getOtherStatistics() throws IOException, InterruptedException;

    /**
     * The setters return a boolean and also declare the I/O and interrupt exceptions, so a false
     * result and a thrown exception are separate outcomes for the caller.
     */
    boolean setPonType(OnuConst.PonType ponType) throws IOException, InterruptedException;

    boolean setPonTypeByName(String name, OnuConst.PonType type) throws IOException, InterruptedException;

    boolean setAuthPair(String username, String password) throws IOException, InterruptedException;

    boolean setAuthWithPonType(String username, String password, OnuConst.PonType type) throws IOException, InterruptedException;

    boolean setAreaCode(AreaCodeInfo areaCodeInfo) throws IOException, InterruptedException;

    boolean isAreaCodeValid(AreaCodeInfo areaCodeInfo);

    Wan getWanForArea(AreaCodeInfo areaCodeInfo);

    boolean applyNamedFlag(String name, boolean flag) throws IOException, InterruptedException;

    boolean setNamedFlag(String name, boolean flag) throws IOException, InterruptedException;

    boolean setEnabled(boolean enabled) throws IOException, InterruptedException;

    /**
     * reset returns nothing, so any failure can show only as an exception.
     */
    void reset() throws IOException, InterruptedException;

    boolean isAcsRegistered() throws IOException, InterruptedException;

    /**
     * getLanMode returns a plain int and declares no exceptions.
     */
    int getLanMode();

    List<RawWan> getRawWanList() throws IOException, InterruptedException;

    OpticalModuleType getWanInfo() throws IOException, InterruptedException;

    /**
     * Takes the CommandInvoker, the type that OnuCommandHandler.execute submits its Command
     * objects to through addRequest.
     */
    void setCallback(CommandInvoker executor);
}
