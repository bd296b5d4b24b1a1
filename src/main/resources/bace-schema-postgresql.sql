-- The web schema that BaceMapper's statements use (mybatis-config.xml: web_schema = bi_web.).
create schema if not exists bi_web;

-- Physical storage databases; server_info is a JSON array of {ipAddress, userName, passwd, shellPath}.
create table bi_web.storage_db (
  db_id varchar(32) primary key,
  db_type varchar(32),
  db_driver varchar(128),
  db_url varchar(256),
  db_name varchar(64),
  db_user varchar(64),
  db_password varchar(128),
  db_admin_user varchar(64),
  db_admin_pwd varchar(128),
  server_info text,
  space_catalog varchar(256)
);

-- Each company's storage database; space in MB.
create table bi_web.company_db (
  company_id varchar(32) primary key,
  db_id varchar(32),
  db_driver varchar(128),
  db_url varchar(256),
  db_name varchar(64),
  db_user varchar(64),
  db_password varchar(128),
  db_schema varchar(64),
  db_table_space varchar(64),
  used_space integer default 0,
  init_space integer default 0,
  admin_id varchar(32),
  admin_time varchar(19)
);

create table bi_web.company (
  company_id varchar(32) primary key,
  company_name varchar(128),
  vant_ages integer default 0
);

create table bi_web.users (
  user_id varchar(32) primary key,
  user_name varchar(64),
  user_email varchar(128),
  user_phone varchar(20),
  company_id varchar(32),
  job_id varchar(8)
);

-- Services a company ordered; service_state 1 = in use, order_discount in percent.
create table bi_web.company_order_service (
  order_id varchar(64) primary key,
  company_id varchar(32),
  service_id varchar(32),
  order_num integer,
  order_discount integer,
  order_start_date varchar(10),
  order_end_date varchar(10),
  const_integral integer,
  service_state varchar(1)
);

create table bi_web.report (
  report_id varchar(64) primary key,
  report_name varchar(128)
);

create table bi_web.report_gb_info (
  report_id varchar(64),
  gb_info text
);

create table bi_web.report_outliner (
  report_id varchar(64),
  outliner text
);

create table bi_web.navi (
  navi_id varchar(32) primary key,
  report_id varchar(64)
);

-- One row per receiver of a message.
create table bi_web.msg (
  msg_id varchar(64) primary key,
  msg_title varchar(256),
  msg_content text,
  msg_level varchar(8),
  send_user_id varchar(32),
  send_time varchar(19),
  read_state varchar(1),
  accept_user_id varchar(32)
);

create table bi_web.sms (
  sms_id varchar(64) primary key,
  receive_phone varchar(20),
  sms_content text,
  oper_state varchar(1),
  oper_time varchar(19)
);

create table bi_web.data_path (
  service_id varchar(64) primary key,
  data_path varchar(256),
  admin_id varchar(32),
  admin_time varchar(19)
);

create sequence bi_web.seq_user_id;
create sequence bi_web.seq_company_id;
create sequence bi_web.seq_dep_id;
create sequence bi_web.seq_db_id;
create sequence bi_web.seq_data_id;
create sequence bi_web.seq_attr_id;
create sequence bi_web.seq_group_id;
create sequence bi_web.seq_dim_id;
create sequence bi_web.seq_navi_id;
create sequence bi_web.seq_classify_id;
