-- 表结构与初始数据：启动时执行，已有的表和数据保持不变

create table if not exists sys_user (
    id                   bigint       not null auto_increment primary key,
    username             varchar(50)  not null,
    password             varchar(100),
    check_password       varchar(255),
    bak_password         varchar(1000),
    last_update_pwd_time datetime,
    signstr              varchar(10)  default '0',
    idcard               varchar(500),
    nickname             varchar(500),
    mailbox              varchar(500),
    phonenumber          varchar(500),
    usertype             char(1),
    status               char(1)      default '0',
    online_status        char(1)      default '1',
    err_num              int          default 0,
    lock_time            bigint       default 0,
    login_ip             varchar(128),
    login_date           datetime,
    exp_date             date,
    create_by            varchar(64)  default '',
    create_time          datetime,
    update_by            varchar(64)  default '',
    update_time          datetime,
    del_flag             char(1)      default '0'
) default charset = utf8mb4;

create table if not exists sys_role (
    role_id     bigint       not null auto_increment primary key,
    role_name   varchar(30)  not null,
    role_key    varchar(100) not null,
    role_sort   int          not null,
    status      char(1)      not null,
    role_type   char(1),
    remark      varchar(500),
    create_by   varchar(64)  default '',
    create_time datetime,
    update_by   varchar(64)  default '',
    update_time datetime,
    del_flag    char(1)      default '0'
) default charset = utf8mb4;

create table if not exists sys_menu (
    menu_id     bigint       not null auto_increment primary key,
    menu_name   varchar(50)  not null,
    parent_id   bigint       default 0,
    order_num   int          default 0,
    path        varchar(200) default '',
    component   varchar(255),
    query       varchar(255),
    is_frame    char(1)      default '1',
    menu_type   char(1)      default '',
    perms       varchar(100),
    create_by   varchar(64)  default '',
    create_time datetime,
    update_by   varchar(64)  default '',
    update_time datetime,
    del_flag    char(1)      default '0'
) default charset = utf8mb4;

create table if not exists sys_role_menu (
    role_id     bigint not null,
    menu_id     bigint not null,
    create_by   varchar(64) default '',
    create_time datetime,
    update_by   varchar(64) default '',
    update_time datetime,
    del_flag    char(1)     default '0'
) default charset = utf8mb4;

create table if not exists sys_user_role (
    user_id bigint not null,
    role_id bigint not null
) default charset = utf8mb4;

create table if not exists sys_logininfor (
    info_id     bigint       not null auto_increment primary key,
    user_name   varchar(50),
    ipaddr      varchar(128),
    status      char(1)      default '0',
    msg         varchar(255),
    login_time  datetime,
    create_by   varchar(64)  default '',
    create_time datetime,
    update_by   varchar(64)  default '',
    update_time datetime,
    del_flag    char(1)      default '0'
) default charset = utf8mb4;

create table if not exists sys_oper_log (
    oper_id       bigint       not null auto_increment primary key,
    title         varchar(50),
    business_type int          default 0,
    oper_name     varchar(50),
    oper_ip       varchar(128),
    oper_time     datetime,
    status        int          default 0,
    audit_type    int          default 0,
    create_by     varchar(64)  default '',
    create_time   datetime,
    update_by     varchar(64)  default '',
    update_time   datetime,
    del_flag      char(1)      default '0'
) default charset = utf8mb4;

create table if not exists sys_parameter (
    id           int          not null auto_increment primary key,
    sys_key      varchar(50)  not null,
    sys_value    varchar(50),
    sys_describe varchar(200),
    version      int          not null default 1,
    create_by    varchar(64)  default '',
    create_time  datetime,
    update_by    varchar(64)  default '',
    update_time  datetime,
    del_flag     char(1)      default '0'
) default charset = utf8mb4;

create table if not exists sys_policy (
    id                                  bigint      not null auto_increment primary key,
    login_fails                         int,
    login_lock                          int,
    scan_account                        int,
    bfhhs                               int,
    inactive_logout                     int,
    audit_log                           int,
    audit_log_bak_cap_alarm             float,
    log_space_warn                      int,
    memory_warn                         int,
    password_rule                       varchar(255),
    exc_level_login                     varchar(10),
    exc_level_same_user                 varchar(10),
    unauthorized_access_exception_level varchar(10),
    ip_address_exception_level          varchar(10),
    exc_notice_way_a                    varchar(10),
    exc_notice_way_b                    varchar(10),
    auditable_event                     varchar(255),
    version                             int         not null default 1,
    create_by                           varchar(64) default '',
    create_time                         datetime,
    update_by                           varchar(64) default '',
    update_time                         datetime,
    del_flag                            char(1)     default '0'
) default charset = utf8mb4;

create table if not exists sys_approve (
    id                bigint       not null auto_increment primary key,
    module_name       varchar(50),
    operation         varchar(10),
    approve_status    varchar(10)  default '0',
    approve_result    varchar(10),
    entity_name       varchar(100),
    parameter_content text,
    master_id         varchar(64),
    username          varchar(50),
    idcard            varchar(500),
    nickname          varchar(500),
    status            char(1),
    mailbox           varchar(500),
    phonenumber       varchar(500),
    usertype          char(1),
    role_id           varchar(64),
    exp_date          date,
    version           int          not null default 1,
    create_by         varchar(64)  default '',
    create_time       datetime,
    update_by         varchar(64)  default '',
    update_time       datetime,
    del_flag          char(1)      default '0'
) default charset = utf8mb4;

create table if not exists electric_field (
    id          bigint      not null auto_increment primary key,
    create_by   varchar(64) default '',
    create_time datetime,
    update_by   varchar(64) default '',
    update_time datetime,
    del_flag    char(1)     default '0'
) default charset = utf8mb4;

-- 安全策略（一行）、内置角色 XTGL、管理员（id 1，初始密码 Admin@123）
insert ignore into sys_policy (id, login_fails, login_lock, scan_account, bfhhs, inactive_logout, password_rule, create_time)
values (1, 5, 20, 90, 5, 30, 'number,lower,upper,special', sysdate());

insert ignore into sys_role (role_id, role_name, role_key, role_sort, status, role_type, remark, create_time)
values (1, '系统管理员', 'XTGL', 1, '0', '0', '内置角色', sysdate());

insert ignore into sys_user (id, username, password, usertype, status, create_time)
values (1, 'admin', '$2a$10$kCxRPNnp/eq642PKk26yiOmEAgxQz6TMItB62PM6WYJDeL70mg4xS', '0', '0', sysdate());

insert into sys_user_role (user_id, role_id)
select 1, 1 from dual where not exists (select 1 from sys_user_role where user_id = 1);
