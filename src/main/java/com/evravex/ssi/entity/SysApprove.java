/*
 * Maps one row of the sys_approve table through MyBatis-Plus. Each row holds a module, an
 * operation, approval state and result, change parameters as text and the key of another row,
 * alongside user details such as name, ID card, contacts, type, role and an expiry date. The id is
 * assigned by the database on insert, expDate is marked for automatic fill on insert and update
 * and is written to JSON as a GMT+8 date, and version takes part in MyBatis-Plus optimistic
 * locking. equals, hashCode and toString cover only the eighteen fields declared here, read
 * through their getters, so nothing inherited from BaseEntity affects them.
 */
package com.evravex.ssi.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.annotation.Version;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

/**
 * <p>
 * 审核表
 * </p>
 *
 */
@TableName("sys_approve")
public class SysApprove extends BaseEntity {

    /**
     * id
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    /**
     * 模块名称
     */
    private String moduleName;

    /**
     * 操作说明
     */
    private String operation;

    /**
     * 审核状态
     */
    private String approveStatus;

    /**
     * 审核结果
     */
    private String approveResult;

    /**
     * 实体名
     */
    private String entityName;

    /**
     * 要提交的变更参数参数
     */
    private String parameterContent;

    /**
     * 待审核的数据主键
     */
    private String masterId;

    /**
     * 用户名
     */
    private String username;

    /**
     * 身份证号
     */
    private String idcard;

    /**
     * 昵称
     */
    private String nickname;

    /**
     * 状态
     */
    private String status;

    /**
     * 邮箱
     */
    private String mailbox;

    /**
     * 手机号
     */
    private String phonenumber;

    /**
     * 用户类型
     */
    private String usertype;

    /**
     * 角色编码
     */
    private String roleId;

    /**
     * 过期时间 日期
     */
    @TableField(value = "exp_date", fill = FieldFill.INSERT_UPDATE)
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date expDate;

    /**
     * 乐观锁
     */
    @Version
    private Integer version;

    /**
     * On a new object this stays null unless set; with IdType.AUTO, the database assigns the key
     * on insert.
     */
    public Long getId() {
        return id;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getOperation() {
        return operation;
    }

    /**
     * Any String is accepted; this class fixes no allowed values for the approval status or
     * result.
     */
    public String getApproveStatus() {
        return approveStatus;
    }

    public String getApproveResult() {
        return approveResult;
    }

    public String getEntityName() {
        return entityName;
    }

    /**
     * Held as plain text; nothing in this class parses or checks it.
     */
    public String getParameterContent() {
        return parameterContent;
    }

    /**
     * Kept as a String, separate from and of a different type than this row's own Long id.
     */
    public String getMasterId() {
        return masterId;
    }

    public String getUsername() {
        return username;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Independent of approveStatus; both are free strings with no values fixed here.
     */
    public String getStatus() {
        return status;
    }

    public String getMailbox() {
        return mailbox;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getUsertype() {
        return usertype;
    }

    public String getRoleId() {
        return roleId;
    }

    /**
     * When written to JSON, this Date becomes yyyy-MM-dd in GMT+8, so the time of day is dropped
     * and the shown day can differ from the UTC day. For example, 20:00 UTC appears as the
     * following date.
     */
    public Date getExpDate() {
        return expDate;
    }

    /**
     * With MyBatis-Plus's optimistic-lock interceptor configured, an update sends this value in
     * its WHERE clause and stores it plus one, so an update made from a stale copy matches no row.
     */
    public Integer getVersion() {
        return version;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setModuleName(final String moduleName) {
        this.moduleName = moduleName;
    }

    public void setOperation(final String operation) {
        this.operation = operation;
    }

    public void setApproveStatus(final String approveStatus) {
        this.approveStatus = approveStatus;
    }

    public void setApproveResult(final String approveResult) {
        this.approveResult = approveResult;
    }

    public void setEntityName(final String entityName) {
        this.entityName = entityName;
    }

    public void setParameterContent(final String parameterContent) {
        this.parameterContent = parameterContent;
    }

    public void setMasterId(final String masterId) {
        this.masterId = masterId;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public void setIdcard(final String idcard) {
        this.idcard = idcard;
    }

    public void setNickname(final String nickname) {
        this.nickname = nickname;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setMailbox(final String mailbox) {
        this.mailbox = mailbox;
    }

    public void setPhonenumber(final String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setUsertype(final String usertype) {
        this.usertype = usertype;
    }

    public void setRoleId(final String roleId) {
        this.roleId = roleId;
    }

    /**
     * FieldFill.INSERT_UPDATE marks this column for MyBatis-Plus's fill handler on both insert and
     * update, so the stored value depends on that handler as well as on this setter.
     */
    public void setExpDate(final Date expDate) {
        this.expDate = expDate;
    }

    /**
     * Under optimistic locking, the value set here is the one an update checks against, so it
     * decides whether the update matches a row.
     */
    public void setVersion(final Integer version) {
        this.version = version;
    }

    /**
     * Prints every declared field through its getter in declaration order, showing null fields as
     * null, and includes none of BaseEntity's state.
     */
    public String toString() {
        return "SysApprove(id=" + this.getId() + ", moduleName=" + this.getModuleName() + ", operation=" + this.getOperation() + ", approveStatus=" + this.getApproveStatus() + ", approveResult=" + this.getApproveResult() + ", entityName=" + this.getEntityName() + ", parameterContent=" + this.getParameterContent() + ", masterId=" + this.getMasterId() + ", username=" + this.getUsername() + ", idcard=" + this.getIdcard() + ", nickname=" + this.getNickname() + ", status=" + this.getStatus() + ", mailbox=" + this.getMailbox() + ", phonenumber=" + this.getPhonenumber() + ", usertype=" + this.getUsertype() + ", roleId=" + this.getRoleId() + ", expDate=" + this.getExpDate() + ", version=" + this.getVersion() + ")";
    }

    /**
     * Checks identity first, then type, then lets the other object veto through canEqual before
     * any field is compared.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof SysApprove)) {
            return false;
        } else {
            SysApprove other = (SysApprove)o;
            // Because the other object's canEqual is asked, a subclass that narrows canEqual is
            // never equal to a plain SysApprove, even when this side would accept it.
            if (!other.canEqual(this)) {
                return false;
            } else {
                // Each field is compared null-safely: two nulls match, a single null does not, and
                // otherwise the value's own equals decides; the same pattern repeats for every
                // field below.
                Object this$id = this.getId();
                Object other$id = other.getId();
                if (this$id == null) {
                    if (other$id != null) {
                        return false;
                    }
                } else if (!this$id.equals(other$id)) {
                    return false;
                }

                Object this$moduleName = this.getModuleName();
                Object other$moduleName = other.getModuleName();
                if (this$moduleName == null) {
                    if (other$moduleName != null) {
                        return false;
                    }
                } else if (!this$moduleName.equals(other$moduleName)) {
                    return false;
                }

                Object this$operation = this.getOperation();
                Object other$operation = other.getOperation();
                if (this$operation == null) {
                    if (other$operation != null) {
                        return false;
                    }
                } else if (!this$operation.equals(other$operation)) {
                    return false;
                }

                Object this$approveStatus = this.getApproveStatus();
                Object other$approveStatus = other.getApproveStatus();
                if (this$approveStatus == null) {
                    if (other$approveStatus != null) {
                        return false;
                    }
                } else if (!this$approveStatus.equals(other$approveStatus)) {
                    return false;
                }

                Object this$approveResult = this.getApproveResult();
                Object other$approveResult = other.getApproveResult();
                if (this$approveResult == null) {
                    if (other$approveResult != null) {
                        return false;
                    }
                } else if (!this$approveResult.equals(other$approveResult)) {
                    return false;
                }

                Object this$entityName = this.getEntityName();
                Object other$entityName = other.getEntityName();
                if (this$entityName == null) {
                    if (other$entityName != null) {
                        return false;
                    }
                } else if (!this$entityName.equals(other$entityName)) {
                    return false;
                }

                Object this$parameterContent = this.getParameterContent();
                Object other$parameterContent = other.getParameterContent();
                if (this$parameterContent == null) {
                    if (other$parameterContent != null) {
                        return false;
                    }
                } else if (!this$parameterContent.equals(other$parameterContent)) {
                    return false;
                }

                Object this$masterId = this.getMasterId();
                Object other$masterId = other.getMasterId();
                if (this$masterId == null) {
                    if (other$masterId != null) {
                        return false;
                    }
                } else if (!this$masterId.equals(other$masterId)) {
                    return false;
                }

                Object this$username = this.getUsername();
                Object other$username = other.getUsername();
                if (this$username == null) {
                    if (other$username != null) {
                        return false;
                    }
                } else if (!this$username.equals(other$username)) {
                    return false;
                }

                Object this$idcard = this.getIdcard();
                Object other$idcard = other.getIdcard();
                if (this$idcard == null) {
                    if (other$idcard != null) {
                        return false;
                    }
                } else if (!this$idcard.equals(other$idcard)) {
                    return false;
                }

                Object this$nickname = this.getNickname();
                Object other$nickname = other.getNickname();
                if (this$nickname == null) {
                    if (other$nickname != null) {
                        return false;
                    }
                } else if (!this$nickname.equals(other$nickname)) {
                    return false;
                }

                Object this$status = this.getStatus();
                Object other$status = other.getStatus();
                if (this$status == null) {
                    if (other$status != null) {
                        return false;
                    }
                } else if (!this$status.equals(other$status)) {
                    return false;
                }

                Object this$mailbox = this.getMailbox();
                Object other$mailbox = other.getMailbox();
                if (this$mailbox == null) {
                    if (other$mailbox != null) {
                        return false;
                    }
                } else if (!this$mailbox.equals(other$mailbox)) {
                    return false;
                }

                Object this$phonenumber = this.getPhonenumber();
                Object other$phonenumber = other.getPhonenumber();
                if (this$phonenumber == null) {
                    if (other$phonenumber != null) {
                        return false;
                    }
                } else if (!this$phonenumber.equals(other$phonenumber)) {
                    return false;
                }

                Object this$usertype = this.getUsertype();
                Object other$usertype = other.getUsertype();
                if (this$usertype == null) {
                    if (other$usertype != null) {
                        return false;
                    }
                } else if (!this$usertype.equals(other$usertype)) {
                    return false;
                }

                Object this$roleId = this.getRoleId();
                Object other$roleId = other.getRoleId();
                if (this$roleId == null) {
                    if (other$roleId != null) {
                        return false;
                    }
                } else if (!this$roleId.equals(other$roleId)) {
                    return false;
                }

                // Date equality compares the exact millisecond, so two expiry dates on the same
                // calendar day but at different times are unequal.
                Object this$expDate = this.getExpDate();
                Object other$expDate = other.getExpDate();
                if (this$expDate == null) {
                    if (other$expDate != null) {
                        return false;
                    }
                } else if (!this$expDate.equals(other$expDate)) {
                    return false;
                }

                // The version is compared too, so the same record before and after an
                // optimistic-lock update no longer counts as equal.
                Object this$version = this.getVersion();
                Object other$version = other.getVersion();
                if (this$version == null) {
                    if (other$version != null) {
                        return false;
                    }
                } else if (!this$version.equals(other$version)) {
                    return false;
                }

                // Reached only when all eighteen fields matched.
                return true;
            }
        }
    }

    /**
     * Protected so that subclasses can override it; equals asks the other object, which keeps
     * equality symmetric across a subclass boundary.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof SysApprove;
    }

    /**
     * Folds the same eighteen fields in the same order as equals, so equal objects hash equally.
     * Each step multiplies by 59 and adds the field's hash, or 43 for null. For example, id 5
     * gives 1*59+5 = 64, and a null moduleName then gives 64*59+43 = 3819.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        // Every field takes part, so changing any of them, including the id assigned on insert,
        // changes the hash. An instance placed in a hash-based collection before insert cannot be
        // found there afterwards.
        Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        Object $moduleName = this.getModuleName();
        result = result * PRIME + ($moduleName == null ? 43 : $moduleName.hashCode());
        Object $operation = this.getOperation();
        result = result * PRIME + ($operation == null ? 43 : $operation.hashCode());
        Object $approveStatus = this.getApproveStatus();
        result = result * PRIME + ($approveStatus == null ? 43 : $approveStatus.hashCode());
        Object $approveResult = this.getApproveResult();
        result = result * PRIME + ($approveResult == null ? 43 : $approveResult.hashCode());
        Object $entityName = this.getEntityName();
        result = result * PRIME + ($entityName == null ? 43 : $entityName.hashCode());
        Object $parameterContent = this.getParameterContent();
        result = result * PRIME + ($parameterContent == null ? 43 : $parameterContent.hashCode());
        Object $masterId = this.getMasterId();
        result = result * PRIME + ($masterId == null ? 43 : $masterId.hashCode());
        Object $username = this.getUsername();
        result = result * PRIME + ($username == null ? 43 : $username.hashCode());
        Object $idcard = this.getIdcard();
        result = result * PRIME + ($idcard == null ? 43 : $idcard.hashCode());
        Object $nickname = this.getNickname();
        result = result * PRIME + ($nickname == null ? 43 : $nickname.hashCode());
        Object $status = this.getStatus();
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
        Object $mailbox = this.getMailbox();
        result = result * PRIME + ($mailbox == null ? 43 : $mailbox.hashCode());
        Object $phonenumber = this.getPhonenumber();
        result = result * PRIME + ($phonenumber == null ? 43 : $phonenumber.hashCode());
        Object $usertype = this.getUsertype();
        result = result * PRIME + ($usertype == null ? 43 : $usertype.hashCode());
        Object $roleId = this.getRoleId();
        result = result * PRIME + ($roleId == null ? 43 : $roleId.hashCode());
        Object $expDate = this.getExpDate();
        result = result * PRIME + ($expDate == null ? 43 : $expDate.hashCode());
        Object $version = this.getVersion();
        result = result * PRIME + ($version == null ? 43 : $version.hashCode());
        // Intermediate overflow wraps under int arithmetic, so the result can be any int,
        // including a negative one.
        return result;
    }
}
