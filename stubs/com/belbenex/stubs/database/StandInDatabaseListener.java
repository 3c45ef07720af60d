/*
 * Part of the stand-in for the product's Oracle database (absent): registers StandInOracleDriver
 * when the web application starts, before ServiceNDIServlet configures its connection pool.
 * Named only by the stand-in run's override descriptor (stubs/webapp/WEB-INF/override-web.xml).
 */
package com.belbenex.stubs.database;

import java.sql.DriverManager;
import java.sql.SQLException;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class StandInDatabaseListener implements ServletContextListener {

    private StandInOracleDriver driver;

    public void contextInitialized(ServletContextEvent event) {
        try {
            driver = new StandInOracleDriver();
            DriverManager.registerDriver(driver);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void contextDestroyed(ServletContextEvent event) {
        try {
            DriverManager.deregisterDriver(driver);
        } catch (SQLException e) {
            event.getServletContext().log("deregistering the stand-in database driver", e);
        }
    }
}
