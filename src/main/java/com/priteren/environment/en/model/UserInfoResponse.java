/*
 * Holds a nested record: a status code, message, time and error at the top, and a DataBean with an
 * account, a profile, two lists of organization-and-role pairs and a list of route strings. The
 * classes expose public fields alongside getters and setters that read and write those same
 * fields, so both paths stay interchangeable. Nothing is computed or validated, and values never
 * set stay null, 0 or false. The two pair lists use separate org and role classes that differ
 * slightly in field types, so their elements do not mix.
 */
package com.priteren.environment.en.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in the nested classes, so Java serialization derives one
 * from each class's structure. Adding, removing or retyping a field changes it, and bytes written
 * before the change then fail to deserialize with InvalidClassException.
 */
public class UserInfoResponse implements Serializable{

    /**
     * Primitive int: if never assigned it reads 0, so an absent code and an explicit 0 look the
     * same to callers of getCode.
     */
    public int code;
    /**
     * Stays null unless assigned; no default DataBean is created, so a chain like
     * getData().getBaseAccount() needs a null check at each level.
     */
    public DataBean data;
    /**
     * Declared Object, so the stored value fixes its runtime class; serializing this response
     * succeeds only if that value is null or Serializable, otherwise writeObject throws
     * NotSerializableException.
     */
    public Object error;
    public String message;
    /**
     * Kept as a raw String; nothing here parses or checks it as a time.
     */
    public String time;

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored DataBean itself, not a copy, so edits made through the returned object
     * change this response.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * The declared type promises nothing, so callers test the runtime type with instanceof before
     * casting.
     */
    public Object getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Replaces the reference outright; passing null clears the data, and later changes to the
     * passed bean show up here because the same object is shared.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * All nested bean classes implement Serializable, so Java serialization of a DataBean also
     * covers baseAccount, userProfile and the elements of the two bean lists.
     */
    public static class DataBean implements Serializable{

        /**
         * Stays null unless assigned; no account object is made by default.
         */
        public BaseAccountBean baseAccount;
        /**
         * These three Object slots have no declared shape; DataBean serializes only if each holds
         * null or a Serializable value.
         */
        public Object baseOrganizations;
        public Object baseRole;
        public Object orgWithMyRole;
        public UserProfileBean userProfile;
        /**
         * This list and myCreateOrg hold different element classes, so an element of one cannot be
         * added to the other. Their org classes also differ: OrgBeanX types gmtCreate and
         * gmtModified as Object, OrgBean as String.
         */
        public List<MyCreateOrJoinBean> myCreateOrJoin;
        public List<MyCreateOrgBean> myCreateOrg;
        /**
         * Elements are plain strings. An unset list is null, not empty, so iterate only after a
         * null check.
         */
        public List<String> permissionRoutes;

        public BaseAccountBean getBaseAccount() {
            return baseAccount;
        }

        public Object getBaseOrganizations() {
            return baseOrganizations;
        }

        public Object getBaseRole() {
            return baseRole;
        }

        public Object getOrgWithMyRole() {
            return orgWithMyRole;
        }

        public UserProfileBean getUserProfile() {
            return userProfile;
        }

        /**
         * Returns the stored list reference, so adding or removing elements through it changes
         * this DataBean; an unset field yields null, not an empty list.
         */
        public List<MyCreateOrJoinBean> getMyCreateOrJoin() {
            return myCreateOrJoin;
        }

        public List<MyCreateOrgBean> getMyCreateOrg() {
            return myCreateOrg;
        }

        public List<String> getPermissionRoutes() {
            return permissionRoutes;
        }

        public void setBaseAccount(BaseAccountBean baseAccount) {
            this.baseAccount = baseAccount;
        }

        public void setBaseOrganizations(Object baseOrganizations) {
            this.baseOrganizations = baseOrganizations;
        }

        public void setBaseRole(Object baseRole) {
            this.baseRole = baseRole;
        }

        public void setOrgWithMyRole(Object orgWithMyRole) {
            this.orgWithMyRole = orgWithMyRole;
        }

        public void setUserProfile(UserProfileBean userProfile) {
            this.userProfile = userProfile;
        }

        /**
         * Stores the caller's list object as given, with no copy. Whether it later serializes
         * depends on the concrete List class passed in, such as an ArrayList, and on its elements.
         */
        public void setMyCreateOrJoin(List<MyCreateOrJoinBean> myCreateOrJoin) {
            this.myCreateOrJoin = myCreateOrJoin;
        }

        public void setMyCreateOrg(List<MyCreateOrgBean> myCreateOrg) {
            this.myCreateOrg = myCreateOrg;
        }

        /**
         * Same rule as setMyCreateOrJoin: the list object is shared with the caller, not copied.
         */
        public void setPermissionRoutes(List<String> permissionRoutes) {
            this.permissionRoutes = permissionRoutes;
        }

        /**
         * Plain holder marked Serializable; see DataBean for what that means when
         * serializing.
         */
        public static class BaseAccountBean implements Serializable {

            public String accountPassword;
            public String accountPhoto;
            /**
             * The primitive fields here (accountState, deletedFlag, id, lastLoginIp,
             * lastLoginType, organizationId) read 0 or false when never set, and a caller cannot
             * tell that apart from a stored zero.
             */
            public int accountState;
            /**
             * The Object-typed fields here (accountType, facebook, linkedin, phoneCountyCode, qq,
             * twitter, wechat) have no declared shape; the account serializes only if each holds
             * null or a Serializable value.
             */
            public Object accountType;
            public String companyName;
            public boolean deletedFlag;
            public String email;
            public Object facebook;
            public String gmtCreate;
            public String gmtModified;
            public int id;
            /**
             * Held as a long, unlike the String-typed lastLoginTime beside it, so code that shows
             * it as text must convert it itself.
             */
            public long lastLoginIp;
            public String lastLoginTime;
            public int lastLoginType;
            public Object linkedin;
            public int organizationId;
            public String organizationPath;
            public String phone;
            public Object phoneCountyCode;
            public Object qq;
            public Object twitter;
            public String userName;
            public Object wechat;

            public String getAccountPassword() {
                return accountPassword;
            }

            public String getAccountPhoto() {
                return accountPhoto;
            }

            public int getAccountState() {
                return accountState;
            }

            public Object getAccountType() {
                return accountType;
            }

            public String getCompanyName() {
                return companyName;
            }

            /**
             * The is-prefix follows JavaBeans naming for booleans, so bean introspection sees a
             * property named deletedFlag.
             */
            public boolean isDeletedFlag() {
                return deletedFlag;
            }

            public String getEmail() {
                return email;
            }

            public Object getFacebook() {
                return facebook;
            }

            public String getGmtCreate() {
                return gmtCreate;
            }

            public String getGmtModified() {
                return gmtModified;
            }

            public int getId() {
                return id;
            }

            public long getLastLoginIp() {
                return lastLoginIp;
            }

            public String getLastLoginTime() {
                return lastLoginTime;
            }

            public int getLastLoginType() {
                return lastLoginType;
            }

            public Object getLinkedin() {
                return linkedin;
            }

            public int getOrganizationId() {
                return organizationId;
            }

            public String getOrganizationPath() {
                return organizationPath;
            }

            public String getPhone() {
                return phone;
            }

            public Object getPhoneCountyCode() {
                return phoneCountyCode;
            }

            public Object getQq() {
                return qq;
            }

            public Object getTwitter() {
                return twitter;
            }

            public String getUserName() {
                return userName;
            }

            public Object getWechat() {
                return wechat;
            }

            public void setAccountPassword(String accountPassword) {
                this.accountPassword = accountPassword;
            }

            public void setAccountPhoto(String accountPhoto) {
                this.accountPhoto = accountPhoto;
            }

            public void setAccountState(int accountState) {
                this.accountState = accountState;
            }

            public void setAccountType(Object accountType) {
                this.accountType = accountType;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public void setDeletedFlag(boolean deletedFlag) {
                this.deletedFlag = deletedFlag;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public void setFacebook(Object facebook) {
                this.facebook = facebook;
            }

            public void setGmtCreate(String gmtCreate) {
                this.gmtCreate = gmtCreate;
            }

            public void setGmtModified(String gmtModified) {
                this.gmtModified = gmtModified;
            }

            public void setId(int id) {
                this.id = id;
            }

            /**
             * Accepts any long, including negative ones; no range check is made.
             */
            public void setLastLoginIp(long lastLoginIp) {
                this.lastLoginIp = lastLoginIp;
            }

            public void setLastLoginTime(String lastLoginTime) {
                this.lastLoginTime = lastLoginTime;
            }

            public void setLastLoginType(int lastLoginType) {
                this.lastLoginType = lastLoginType;
            }

            public void setLinkedin(Object linkedin) {
                this.linkedin = linkedin;
            }

            /**
             * Only this int changes; organizationPath is a separate field and is not updated to
             * match.
             */
            public void setOrganizationId(int organizationId) {
                this.organizationId = organizationId;
            }

            public void setOrganizationPath(String organizationPath) {
                this.organizationPath = organizationPath;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setPhoneCountyCode(Object phoneCountyCode) {
                this.phoneCountyCode = phoneCountyCode;
            }

            public void setQq(Object qq) {
                this.qq = qq;
            }

            public void setTwitter(Object twitter) {
                this.twitter = twitter;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public void setWechat(Object wechat) {
                this.wechat = wechat;
            }
        }

        /**
         * Profile holder; like the other nested beans it implements Serializable.
         */
        public static class UserProfileBean implements Serializable {
            /**
             * Nothing links this int to BaseAccountBean.id; each setter changes only its own
             * field, so the two can disagree.
             */
            public int accountId;
            public String gmtCreate;
            public String gmtModified;
            /**
             * Declared Object, so this profile serializes only if locale is null or Serializable,
             * and readers must cast after an instanceof check.
             */
            public Object locale;
            public String realName;
            /**
             * An int with no values defined here; 0 is both the unset default and a possible
             * stored value.
             */
            public int temperatureUnit;
            /**
             * Plain String; nothing here turns it into a TimeZone or checks it.
             */
            public String timeZone;

            public int getAccountId() {
                return accountId;
            }

            public String getGmtCreate() {
                return gmtCreate;
            }

            public String getGmtModified() {
                return gmtModified;
            }

            public Object getLocale() {
                return locale;
            }

            public String getRealName() {
                return realName;
            }

            public int getTemperatureUnit() {
                return temperatureUnit;
            }

            public String getTimeZone() {
                return timeZone;
            }

            public void setAccountId(int accountId) {
                this.accountId = accountId;
            }

            public void setGmtCreate(String gmtCreate) {
                this.gmtCreate = gmtCreate;
            }

            public void setGmtModified(String gmtModified) {
                this.gmtModified = gmtModified;
            }

            public void setLocale(Object locale) {
                this.locale = locale;
            }

            public void setRealName(String realName) {
                this.realName = realName;
            }

            /**
             * Stores any int, with no check against a set of allowed values.
             */
            public void setTemperatureUnit(int temperatureUnit) {
                this.temperatureUnit = temperatureUnit;
            }

            public void setTimeZone(String timeZone) {
                this.timeZone = timeZone;
            }
        }

        /**
         * Pairs one organization with one role. Either may be null on its own, since nothing
         * creates or ties them together.
         */
        public static class MyCreateOrJoinBean implements Serializable {

            public OrgBeanX org;
            public RoleBeanX role;

            /**
             * Returns the shared OrgBeanX reference, so edits made through it change this pair.
             */
            public OrgBeanX getOrg() {
                return org;
            }

            public RoleBeanX getRole() {
                return role;
            }

            public void setOrg(OrgBeanX org) {
                this.org = org;
            }

            public void setRole(RoleBeanX role) {
                this.role = role;
            }

            /**
             * Has the same fields as MyCreateOrgBean.OrgBean except gmtCreate and gmtModified,
             * which are Object here and String there. Code copying between the two classes must
             * convert those two values.
             */
            public static class OrgBeanX implements Serializable {

                public Object countryCode;
                public int creatorId;
                public boolean deletedFlag;
                public Object detailAddress;
                /**
                 * Declared Object, so a value of any runtime type can be stored. Reading it as
                 * text needs a cast or String.valueOf, since calling toString on a null value
                 * throws NullPointerException.
                 */
                public Object gmtCreate;
                public Object gmtModified;
                public int id;
                public Object organizationCode;
                public Object organizationLogo;
                public String organizationName;
                public String organizationPath;
                public int organizationTypeId;
                /**
                 * Primitive int: an unset parentId reads 0, the same as a stored 0.
                 */
                public int parentId;
                public Object permissionOrganizationId;
                public Object zoneAddress;
                public Object zoneCode;

                public Object getCountryCode() {
                    return countryCode;
                }

                public int getCreatorId() {
                    return creatorId;
                }

                public boolean isDeletedFlag() {
                    return deletedFlag;
                }

                public Object getDetailAddress() {
                    return detailAddress;
                }

                /**
                 * Returns whatever object was stored; callers expecting a String must check its
                 * type first.
                 */
                public Object getGmtCreate() {
                    return gmtCreate;
                }

                public Object getGmtModified() {
                    return gmtModified;
                }

                public int getId() {
                    return id;
                }

                public Object getOrganizationCode() {
                    return organizationCode;
                }

                public Object getOrganizationLogo() {
                    return organizationLogo;
                }

                public String getOrganizationName() {
                    return organizationName;
                }

                public String getOrganizationPath() {
                    return organizationPath;
                }

                public int getOrganizationTypeId() {
                    return organizationTypeId;
                }

                public int getParentId() {
                    return parentId;
                }

                public Object getPermissionOrganizationId() {
                    return permissionOrganizationId;
                }

                public Object getZoneAddress() {
                    return zoneAddress;
                }

                public Object getZoneCode() {
                    return zoneCode;
                }

                public void setCountryCode(Object countryCode) {
                    this.countryCode = countryCode;
                }

                public void setCreatorId(int creatorId) {
                    this.creatorId = creatorId;
                }

                public void setDeletedFlag(boolean deletedFlag) {
                    this.deletedFlag = deletedFlag;
                }

                public void setDetailAddress(Object detailAddress) {
                    this.detailAddress = detailAddress;
                }

                /**
                 * Accepts any object, including one that is not Serializable, which would then
                 * make serializing the enclosing DataBean throw.
                 */
                public void setGmtCreate(Object gmtCreate) {
                    this.gmtCreate = gmtCreate;
                }

                public void setGmtModified(Object gmtModified) {
                    this.gmtModified = gmtModified;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setOrganizationCode(Object organizationCode) {
                    this.organizationCode = organizationCode;
                }

                public void setOrganizationLogo(Object organizationLogo) {
                    this.organizationLogo = organizationLogo;
                }

                public void setOrganizationName(String organizationName) {
                    this.organizationName = organizationName;
                }

                public void setOrganizationPath(String organizationPath) {
                    this.organizationPath = organizationPath;
                }

                public void setOrganizationTypeId(int organizationTypeId) {
                    this.organizationTypeId = organizationTypeId;
                }

                public void setParentId(int parentId) {
                    this.parentId = parentId;
                }

                public void setPermissionOrganizationId(Object permissionOrganizationId) {
                    this.permissionOrganizationId = permissionOrganizationId;
                }

                public void setZoneAddress(Object zoneAddress) {
                    this.zoneAddress = zoneAddress;
                }

                public void setZoneCode(Object zoneCode) {
                    this.zoneCode = zoneCode;
                }
            }

            /**
             * Has the same fields as MyCreateOrgBean.RoleBean but is a distinct class, so neither
             * is assignable to the other. Moving a role between the two lists means copying field
             * by field.
             */
            public static class RoleBeanX implements Serializable {

                public String gmtCreate;
                public String gmtModified;
                public int organizationId;
                /**
                 * Declared Object here, while both org classes type organizationPath as String;
                 * reading it as text needs a type check and cast.
                 */
                public Object organizationPath;
                public int organizationTypeId;
                public String roleCode;
                public String roleDescription;
                /**
                 * roleId, roleType and organizationId are primitive ints that read 0 when unset.
                 */
                public int roleId;
                public String roleName;
                public int roleType;
                public boolean systemFlag;

                public String getGmtCreate() {
                    return gmtCreate;
                }

                public String getGmtModified() {
                    return gmtModified;
                }

                public int getOrganizationId() {
                    return organizationId;
                }

                public Object getOrganizationPath() {
                    return organizationPath;
                }

                public int getOrganizationTypeId() {
                    return organizationTypeId;
                }

                public String getRoleCode() {
                    return roleCode;
                }

                public String getRoleDescription() {
                    return roleDescription;
                }

                public int getRoleId() {
                    return roleId;
                }

                public String getRoleName() {
                    return roleName;
                }

                public int getRoleType() {
                    return roleType;
                }

                /**
                 * The is-prefix accessor returns false for both an unset flag and a stored false.
                 */
                public boolean isSystemFlag() {
                    return systemFlag;
                }

                public void setGmtCreate(String gmtCreate) {
                    this.gmtCreate = gmtCreate;
                }

                public void setGmtModified(String gmtModified) {
                    this.gmtModified = gmtModified;
                }

                public void setOrganizationId(int organizationId) {
                    this.organizationId = organizationId;
                }

                public void setOrganizationPath(Object organizationPath) {
                    this.organizationPath = organizationPath;
                }

                public void setOrganizationTypeId(int organizationTypeId) {
                    this.organizationTypeId = organizationTypeId;
                }

                public void setRoleCode(String roleCode) {
                    this.roleCode = roleCode;
                }

                public void setRoleDescription(String roleDescription) {
                    this.roleDescription = roleDescription;
                }

                /**
                 * No uniqueness or range check: duplicate role ids across list entries are stored
                 * as given.
                 */
                public void setRoleId(int roleId) {
                    this.roleId = roleId;
                }

                public void setRoleName(String roleName) {
                    this.roleName = roleName;
                }

                public void setRoleType(int roleType) {
                    this.roleType = roleType;
                }

                public void setSystemFlag(boolean systemFlag) {
                    this.systemFlag = systemFlag;
                }
            }
        }

        /**
         * Has the same org-plus-role shape as MyCreateOrJoinBean but is built from OrgBean and
         * RoleBean, so entries of myCreateOrg and myCreateOrJoin are different types even when
         * their field values match.
         */
        public static class MyCreateOrgBean implements Serializable {

            public OrgBean org;
            public RoleBean role;

            /**
             * Returns the stored OrgBean reference, which may be null.
             */
            public OrgBean getOrg() {
                return org;
            }

            public RoleBean getRole() {
                return role;
            }

            public void setOrg(OrgBean org) {
                this.org = org;
            }

            public void setRole(RoleBean role) {
                this.role = role;
            }

            /**
             * Unlike OrgBeanX, gmtCreate and gmtModified are Strings here, so they read as text
             * without a cast.
             */
            public static class OrgBean implements Serializable {

                public Object countryCode;
                public int creatorId;
                public boolean deletedFlag;
                public Object detailAddress;
                public String gmtCreate;
                public String gmtModified;
                public int id;
                public Object organizationCode;
                public Object organizationLogo;
                public String organizationName;
                public String organizationPath;
                public int organizationTypeId;
                /**
                 * Primitive ints like parentId and creatorId read 0 when unset.
                 */
                public int parentId;
                public Object permissionOrganizationId;
                public Object zoneAddress;
                public Object zoneCode;

                public Object getCountryCode() {
                    return countryCode;
                }

                public int getCreatorId() {
                    return creatorId;
                }

                public boolean isDeletedFlag() {
                    return deletedFlag;
                }

                public Object getDetailAddress() {
                    return detailAddress;
                }

                /**
                 * Returns the String as stored; no date parsing or format check is done.
                 */
                public String getGmtCreate() {
                    return gmtCreate;
                }

                public String getGmtModified() {
                    return gmtModified;
                }

                public int getId() {
                    return id;
                }

                public Object getOrganizationCode() {
                    return organizationCode;
                }

                public Object getOrganizationLogo() {
                    return organizationLogo;
                }

                public String getOrganizationName() {
                    return organizationName;
                }

                public String getOrganizationPath() {
                    return organizationPath;
                }

                public int getOrganizationTypeId() {
                    return organizationTypeId;
                }

                public int getParentId() {
                    return parentId;
                }

                public Object getPermissionOrganizationId() {
                    return permissionOrganizationId;
                }

                public Object getZoneAddress() {
                    return zoneAddress;
                }

                public Object getZoneCode() {
                    return zoneCode;
                }

                public void setCountryCode(Object countryCode) {
                    this.countryCode = countryCode;
                }

                public void setCreatorId(int creatorId) {
                    this.creatorId = creatorId;
                }

                public void setDeletedFlag(boolean deletedFlag) {
                    this.deletedFlag = deletedFlag;
                }

                public void setDetailAddress(Object detailAddress) {
                    this.detailAddress = detailAddress;
                }

                /**
                 * Stores any String, null or empty included.
                 */
                public void setGmtCreate(String gmtCreate) {
                    this.gmtCreate = gmtCreate;
                }

                public void setGmtModified(String gmtModified) {
                    this.gmtModified = gmtModified;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setOrganizationCode(Object organizationCode) {
                    this.organizationCode = organizationCode;
                }

                public void setOrganizationLogo(Object organizationLogo) {
                    this.organizationLogo = organizationLogo;
                }

                public void setOrganizationName(String organizationName) {
                    this.organizationName = organizationName;
                }

                /**
                 * Set apart from parentId and id; nothing keeps the path and the numeric ids
                 * consistent.
                 */
                public void setOrganizationPath(String organizationPath) {
                    this.organizationPath = organizationPath;
                }

                public void setOrganizationTypeId(int organizationTypeId) {
                    this.organizationTypeId = organizationTypeId;
                }

                public void setParentId(int parentId) {
                    this.parentId = parentId;
                }

                public void setPermissionOrganizationId(Object permissionOrganizationId) {
                    this.permissionOrganizationId = permissionOrganizationId;
                }

                public void setZoneAddress(Object zoneAddress) {
                    this.zoneAddress = zoneAddress;
                }

                public void setZoneCode(Object zoneCode) {
                    this.zoneCode = zoneCode;
                }
            }

            /**
             * Has the same fields as RoleBeanX but is a separate class, so values move between the
             * two only by copying each field.
             */
            public static class RoleBean implements Serializable {

                public String gmtCreate;
                public String gmtModified;
                public int organizationId;
                /**
                 * Declared Object, as in RoleBeanX, whereas OrgBean types organizationPath as
                 * String.
                 */
                public Object organizationPath;
                public int organizationTypeId;
                public String roleCode;
                public String roleDescription;
                public int roleId;
                public String roleName;
                public int roleType;
                public boolean systemFlag;

                public String getGmtCreate() {
                    return gmtCreate;
                }

                public String getGmtModified() {
                    return gmtModified;
                }

                public int getOrganizationId() {
                    return organizationId;
                }

                public Object getOrganizationPath() {
                    return organizationPath;
                }

                public int getOrganizationTypeId() {
                    return organizationTypeId;
                }

                public String getRoleCode() {
                    return roleCode;
                }

                public String getRoleDescription() {
                    return roleDescription;
                }

                public int getRoleId() {
                    return roleId;
                }

                public String getRoleName() {
                    return roleName;
                }

                /**
                 * Returns the raw int; no meaning for particular values is defined here.
                 */
                public int getRoleType() {
                    return roleType;
                }

                public boolean isSystemFlag() {
                    return systemFlag;
                }

                public void setGmtCreate(String gmtCreate) {
                    this.gmtCreate = gmtCreate;
                }

                public void setGmtModified(String gmtModified) {
                    this.gmtModified = gmtModified;
                }

                public void setOrganizationId(int organizationId) {
                    this.organizationId = organizationId;
                }

                public void setOrganizationPath(Object organizationPath) {
                    this.organizationPath = organizationPath;
                }

                public void setOrganizationTypeId(int organizationTypeId) {
                    this.organizationTypeId = organizationTypeId;
                }

                public void setRoleCode(String roleCode) {
                    this.roleCode = roleCode;
                }

                public void setRoleDescription(String roleDescription) {
                    this.roleDescription = roleDescription;
                }

                public void setRoleId(int roleId) {
                    this.roleId = roleId;
                }

                public void setRoleName(String roleName) {
                    this.roleName = roleName;
                }

                public void setRoleType(int roleType) {
                    this.roleType = roleType;
                }

                /**
                 * Plain assignment; setting systemFlag changes no other field.
                 */
                public void setSystemFlag(boolean systemFlag) {
                    this.systemFlag = systemFlag;
                }
            }

        }
    }
}
