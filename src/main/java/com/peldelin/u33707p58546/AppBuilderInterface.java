/*
 * Contract for a component driven through lifecycle calls whose state is saved and restored as a
 * Serializable session.
 */
package com.peldelin.u33707p58546;

import java.io.Serializable;

public interface AppBuilderInterface {

    public Serializable getSession();

    public void setSession(Serializable module_tab_session);

    public void restart();

    public void pause();

    public void create();

    public void destroy();
}
