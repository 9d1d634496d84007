/*
 * Pairs a group name with its list of Setting entries; the getter returns the stored list itself,
 * which stays null until it is set.
 */
package com.vellefen.sugarpuzzle.Bean;

import java.util.List;

public class SettingGroup {
  String groupName;
  List<Setting> settingGroup;
  public String getGroupName() {
    return groupName;
  }
  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }
  public List<Setting> getSettingGroup() {
    return settingGroup;
  }
  public void setSettingGroup(List<Setting> settingGroup) {
    this.settingGroup = settingGroup;
  }


}
