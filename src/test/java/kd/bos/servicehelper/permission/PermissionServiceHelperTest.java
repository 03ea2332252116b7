package kd.bos.servicehelper.permission;

import static kd.wtc.wtss.formplugin.web.TestRows.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class PermissionServiceHelperTest {
    private void grant(long user, Long org, boolean allOrgs) {
        row("perm_grant", "user", user, "app", "wtss", "entity", "wtss_pcteamhome", "permitem", "47150e89000000ac", "org", org, "allorgs", allOrgs);
    }

    @Before
    public void setUp() {
        HRBaseServiceHelper.clearAll();
        grant(1L, 10L, false);
        grant(1L, 20L, false);
        grant(2L, null, true);
    }

    @Test
    public void hasPermissionNeedsAGrantOfThatUserAppEntityAndItem() {
        assertTrue(PermissionServiceHelper.hasPermission(1L, "wtss", "wtss_pcteamhome", "47150e89000000ac"));
        assertTrue(PermissionServiceHelper.hasPermission(1L, "", "wtss_pcteamhome", "47150e89000000ac"));
        assertFalse(PermissionServiceHelper.hasPermission(3L, "wtss", "wtss_pcteamhome", "47150e89000000ac"));
        assertFalse(PermissionServiceHelper.hasPermission(1L, "wtp", "wtss_pcteamhome", "47150e89000000ac"));
        assertFalse(PermissionServiceHelper.hasPermission(1L, "wtss", "wtss_pcteamhome", "other"));
    }

    @Test
    public void getAllPermOrgsGivesAllOrgsOrTheListedOnes() {
        HasPermOrgResult listed = PermissionServiceHelper.getAllPermOrgs(1L, "wtss", "wtss_pcteamhome", "47150e89000000ac");
        assertFalse(listed.hasAllOrgPerm());
        assertEquals(Arrays.asList(10L, 20L), listed.getHasPermOrgs());
        assertTrue(PermissionServiceHelper.getAllPermOrgs(2L, "wtss", "wtss_pcteamhome", "47150e89000000ac").hasAllOrgPerm());
        HasPermOrgResult none = PermissionServiceHelper.getAllPermOrgs(3L, "wtss", "wtss_pcteamhome", "47150e89000000ac");
        assertFalse(none.hasAllOrgPerm());
        assertTrue(none.getHasPermOrgs().isEmpty());
    }
}
