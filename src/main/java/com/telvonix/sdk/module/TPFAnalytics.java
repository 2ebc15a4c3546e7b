/*
 * Fans each analytics event out to the IAnalytics facades that init found, in a fixed order:
 * analytics, reyun, gdt, kwai, baidu, pdd, qilin, fb, af, adj. Null facades are skipped, and calls
 * run synchronously on the caller's thread. Every TPFSdkInfo or no-argument method returns true
 * whatever the facades did. The two-string customEvent reaches only analytics, and before init all
 * ten fields are null, so every call does nothing.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeLocator;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.IAnalytics;

public final class TPFAnalytics extends TPFAbsModule<IAnalytics> {

    public static final String METHOD_NAME_LOGIN = "login";
    public static final String METHOD_NAME_LOGOUT = "logout";
    public static final String METHOD_NAME_REGISTER = "register";
    public static final String METHOD_NAME_PAY = "pay";
    public static final String METHOD_NAME_ORDER = "order";
    public static final String METHOD_NAME_CUSTOM_EVENT = "customEvent";

    /**
     * volatile so the double-checked getInstance publishes a fully constructed instance to other
     * threads.
     */
    private static volatile TPFAnalytics instance;

    private TPFAnalytics() {
    }

    /**
     * The init below is overridden without calling super.init(), so init never reads this value
     * and does not set the inherited mFacade.
     */
    @Override
    protected int getType() {
        return 0;
    }

    /**
     * Each of the ten fields holds one facade from FacadeLocator or null; the fan-out methods test
     * each one before calling it.
     */
    private IAnalytics analytics;
    private IAnalytics reyun;
    private IAnalytics gdt;
    private IAnalytics kwai;
    private IAnalytics baidu;
    private IAnalytics pdd;
    private IAnalytics qilin;
    private IAnalytics fb;
    private IAnalytics af;
    private IAnalytics adj;


    public static TPFAnalytics getInstance() {
        if (instance == null) {
            synchronized (TPFAnalytics.class) {
                if (instance == null) {
                    instance = new TPFAnalytics();
                }
            }
        }
        return instance;
    }

    /**
     * The same info reference goes to every facade in turn; no copy is made here.
     */
    public boolean customEvent(TPFSdkInfo info) {
        if (analytics != null) {
            analytics.customEvent(info);
        }
        if (reyun != null) {
            reyun.customEvent(info);
        }
        if (gdt != null) {
            gdt.customEvent(info);
        }
        if (kwai != null){
            kwai.customEvent(info);
        }
        if (baidu != null){
            baidu.customEvent(info);
        }
        if (pdd != null){
            pdd.customEvent(info);
        }
        if (qilin != null){
            qilin.customEvent(info);
        }
        if (fb != null){
            fb.customEvent(info);
        }
        if (af != null){
            af.customEvent(info);
        }
        if (adj != null){
            adj.customEvent(info);
        }
        return true;
    }

    /**
     * A lookup that returns null leaves that facade out of every later call; calling init again
     * replaces all ten fields.
     */
    @Override
    public void init() {
        analytics = (IAnalytics) FacadeLocator.getInstance().getFacade(5);
        reyun = (IAnalytics) FacadeLocator.getInstance().getFacade(12);
        gdt = (IAnalytics) FacadeLocator.getInstance().getFacade(14);
        kwai = (IAnalytics) FacadeLocator.getInstance().getFacade(25);
        baidu = (IAnalytics) FacadeLocator.getInstance().getFacade(36);
        pdd = (IAnalytics) FacadeLocator.getInstance().getFacade(41);
        qilin = (IAnalytics) FacadeLocator.getInstance().getFacade(40);
        fb = (IAnalytics) FacadeLocator.getInstance().getFacade(53);
        af = (IAnalytics) FacadeLocator.getInstance().getFacade(54);
        adj = (IAnalytics) FacadeLocator.getInstance().getFacade(55);
    }

    /**
     * Nothing here catches exceptions, so a facade that throws stops the facades after it from
     * receiving the login.
     */
    public boolean login(TPFSdkInfo info) {
        if (analytics != null) {
            analytics.login(info);
        }
        if (reyun != null) {
            reyun.login(info);
        }
        if (gdt != null) {
            gdt.login(info);
        }
        if (kwai != null){
            kwai.login(info);
        }
        if (baidu != null){
            baidu.login(info);
        }
        if (pdd != null){
            pdd.login(info);
        }
        if (qilin != null){
            qilin.login(info);
        }
        if (fb != null){
            fb.login(info);
        }
        if (af != null){
            af.login(info);
        }
        if (adj != null){
            adj.login(info);
        }
        return true;
    }

    /**
     * Takes no data; each present facade gets logout() in the same order.
     */
    public boolean logout() {
        if (analytics != null) {
            analytics.logout();
        }
        if (reyun != null) {
            reyun.logout();
        }
        if (gdt != null) {
            gdt.logout();
        }
        if (kwai != null){
            kwai.logout();
        }
        if (baidu != null){
            baidu.logout();
        }
        if (pdd != null){
            pdd.logout();
        }
        if (qilin != null){
            qilin.logout();
        }
        if (fb != null){
            fb.logout();
        }
        if (af != null){
            af.logout();
        }
        if (adj != null){
            adj.logout();
        }
        return true;
    }

    @Deprecated
    public boolean order(TPFSdkInfo info) {
        if (analytics != null) {
            analytics.order(info);
        }
        if (reyun != null) {
            reyun.order(info);
        }
        if (gdt != null) {
            gdt.order(info);
        }
        if (kwai != null){
            kwai.order(info);
        }
        if (baidu != null){
            baidu.order(info);
        }
        if (pdd != null){
            pdd.order(info);
        }
        if (qilin != null){
            qilin.order(info);
        }
        if (fb != null){
            fb.order(info);
        }
        if (af != null){
            af.order(info);
        }
        if (adj != null){
            adj.order(info);
        }
        return true;
    }

    /**
     * The return value is always true, so callers cannot tell whether any facade received the
     * payment event.
     */
    public boolean pay(TPFSdkInfo info) {
        if (analytics != null) {
            analytics.pay(info);
        }
        if (reyun != null) {
            reyun.pay(info);
        }
        if (gdt != null) {
            gdt.pay(info);
        }
        if (kwai != null){
            kwai.pay(info);
        }
        if (baidu != null){
            baidu.pay(info);
        }
        if (pdd != null){
            pdd.pay(info);
        }
        if (qilin != null){
            qilin.pay(info);
        }
        if (fb != null){
            fb.pay(info);
        }
        if (af != null){
            af.pay(info);
        }
        if (adj != null){
            adj.pay(info);
        }
        return true;
    }

    /**
     * Same fan-out as login, calling register with the unchanged info.
     */
    public boolean register(TPFSdkInfo info) {
        if (analytics != null) {
            analytics.register(info);
        }
        if (reyun != null) {
            reyun.register(info);
        }
        if (gdt != null) {
            gdt.register(info);
        }
        if (kwai != null){
            kwai.register(info);
        }
        if (baidu != null){
            baidu.register(info);
        }
        if (pdd != null){
            pdd.register(info);
        }
        if (qilin != null){
            qilin.register(info);
        }
        if (fb != null){
            fb.register(info);
        }
        if (af != null){
            af.register(info);
        }
        if (adj != null){
            adj.register(info);
        }
        return true;
    }



    /**
     * Unlike the TPFSdkInfo overload, this reaches only the analytics field and returns nothing;
     * the other nine facades are not told.
     */
    public void customEvent(String typeId, String typeName) {
        if (analytics != null) {
            analytics.customEvent( typeId,  typeName);
        }
    }



}
